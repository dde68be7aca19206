/*
 * Runs one of four suspend jobs for an AppSourceManager, chosen by the kind byte. Kinds 0 and 1
 * empty the download directory, kind 2 fetches the /api/v1/alsanex entry, and kind 3 requests a
 * pairing session from /api/v1/pair. invoke builds a fresh task of the same kind through create
 * and runs its doWork. doWork maps HTTP failures to ApiException, TLS failures to TlsException and
 * other I/O failures to NetworkException, and disconnects in a finally block.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Objects;

import javax.net.ssl.SSLException;

import org.json.JSONObject;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;
import kotlin.ResultKt;

public final class PairingTask extends SuspendLambdaBase implements ContentLambdaTwoArg {
    public final byte kind;
    public final AppSourceManager client;

    public PairingTask(AppSourceManager manager, Continuation continuation, byte kind) {
        super(2, continuation);
        this.kind = kind;
        this.client = manager;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        byte kind = this.kind;
        Unit unit = Unit.INSTANCE;
        CoroutineScope scope = (CoroutineScope) obj;
        Continuation continuation = (Continuation) obj2;
        // Kinds 0 and 1 discard doWork's result and return Unit. Kind 2 and every other kind
        // return whatever doWork produced: the JSON string, null or a PairingSession.
        switch (kind) {
            case 0:
                ((PairingTask) create(continuation, scope)).doWork(unit);
                return unit;
            case 1:
                ((PairingTask) create(continuation, scope)).doWork(unit);
                return unit;
            case 2:
                return ((PairingTask) create(continuation, scope)).doWork(unit);
            default:
                return ((PairingTask) create(continuation, scope)).doWork(unit);
        }
    }

    @Override
    public final Continuation create(Continuation continuation, Object obj) {
        byte kind = this.kind;
        AppSourceManager manager = this.client;
        // Any kind outside 0 to 2 becomes 3, which doWork handles in its default branch.
        switch (kind) {
            case 0:
                return new PairingTask(manager, continuation, (byte) 0);
            case 1:
                return new PairingTask(manager, continuation, (byte) 1);
            case 2:
                return new PairingTask(manager, continuation, (byte) 2);
            default:
                return new PairingTask(manager, continuation, (byte) 3);
        }
    }

    @Override
    public final Object doWork(Object obj) {
        try {
            byte kind = this.kind;
            Unit unit = Unit.INSTANCE;
            File[] listFiles;
            AppSourceManager manager = this.client;
            switch (kind) {
                case 0:
                    // Rethrows the failure if this run was resumed with a failed result.
                    ResultKt.throwOnFailure(obj);
                    listFiles = ((File) manager.downloadDirs.directory).listFiles();
                    // listFiles returns null when the directory is missing or is not a directory,
                    // and then nothing is deleted. Each delete result is ignored, so a file that
                    // cannot be removed is left behind silently.
                    if (listFiles != null) {
                        for (File file : listFiles) {
                            file.delete();
                        }
                    }
                    return unit;
                case 1:
                    ResultKt.throwOnFailure(obj);
                    listFiles = ((File) manager.downloadDirs.directory).listFiles();
                    if (listFiles != null) {
                        for (File file2 : listFiles) {
                            file2.delete();
                        }
                    }
                    return unit;
                case 2:
                    ResultKt.throwOnFailure(obj);
                    HttpURLConnection connection = manager.json.openConnection("/api/v1/alsanex", null);
                    try {
                        int responseCode = connection.getResponseCode();
                        if (responseCode != 200) {
                            // A 404 is not an error. It returns null, the same as a 200 without a
                            // "alsanex" object.
                            if (responseCode != 404) {
                                throw new ApiException(responseCode, (byte) 3);
                            }
                        } else {
                            // A 200 body is parsed and its alsanex object serialised back to a
                            // string. That string is passed to ProgramParser.parseApp, whose
                            // result is not kept, before the string itself is returned.
                            JSONObject app = new JSONObject(JsonCodec.readResponseBody(connection)).optJSONObject("alsanex");
                            String objStr = app == null ? null : app.toString();
                            if (!(objStr == null)) {
                                ProgramParser.parseApp(new JSONObject(objStr));
                                return objStr;
                            }
                        }
                        return null;
                    } catch (SSLException unused) {
                        throw new TlsException();
                    } catch (IOException unused) {
                        throw new NetworkException();
                    } finally {
                        connection.disconnect();
                    }
                default:
                    ResultKt.throwOnFailure(obj);
                    HttpURLConnection pairConnection = manager.json.openConnection("/api/v1/pair", null);
                    pairConnection.setRequestMethod("POST");
                    pairConnection.setDoOutput(true);
                    // A zero-length fixed body, with the output stream opened and then closed,
                    // sends an empty POST.
                    pairConnection.setFixedLengthStreamingMode(0);
                    try {
                        pairConnection.getOutputStream().close();
                        int pairResponseCode = pairConnection.getResponseCode();
                        if (pairResponseCode != 200) {
                            if (pairResponseCode == 429) {
                                // A 429 is reported with the server's retry_after from the error
                                // body, or with 900 when that field is absent.
                                throw new ApiException(new JSONObject(JsonCodec.readErrorBody(pairConnection)).optInt("retry_after", 900), (byte) 4);
                            }
                            throw new ApiException(pairResponseCode, (byte) 3);
                        }

                        JSONObject response = new JSONObject(JsonCodec.readResponseBody(pairConnection));
                        // getString throws a JSONException when a field is missing, and that
                        // exception reaches the caller unchanged through the outer catch.
                        String code = Objects.requireNonNull(response.getString("code"));
                        String pollToken = Objects.requireNonNull(response.getString("poll_token"));
                        String pageUrl = Objects.requireNonNull(response.getString("page_url"));
                        String addUrl = Objects.requireNonNull(response.getString("add_url"));

                        // expires_in is in seconds, so an expires_in of 600 gives an expiry 600000
                        // ms after the current wall-clock time.
                        return new PairingSession(code, pollToken, pageUrl, addUrl, System.currentTimeMillis() + (response.getLong("expires_in") * 1000L));
                    } catch (SSLException unused2) {
                        throw new TlsException();
                    } catch (IOException unused2) {
                        throw new NetworkException();
                    } finally {
                        pairConnection.disconnect();
                    }
            }
        } catch (Throwable thrown) {
            // sneakyThrow never returns, so every Throwable leaves as it was, checked or not; the
            // throw keyword only marks this path as ending.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable, checked or not, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
