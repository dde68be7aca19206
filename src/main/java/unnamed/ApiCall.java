/*
 * Runs one of four backend operations as a two-argument suspend lambda, picked by kind: 0 reads
 * the argument from the session cache, 1 posts a logout, 2 fetches the program catalog, and any
 * other value posts a login code and returns the token. invoke builds a fresh instance through
 * create and runs invokeSuspend on it at once with Unit, so each call completes without
 * suspending. The three network branches map SSLException to TlsException and other IOException to
 * NetworkException, and disconnect the connection in finally whether the request succeeded or
 * failed.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;

import javax.net.ssl.SSLException;

import org.json.JSONObject;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;
import kotlin.ResultKt;
import kotlin.Unit;

public final class ApiCall extends SuspendLambdaBase implements ContentLambdaTwoArg {
    /**
     * Selects the branch in create, invokeSuspend and invoke; values other than 0, 1 and 2 all
     * take the login branch.
     */
    public final byte kind;
    public final AppSourceManager session;
    public final String argument;

    /**
     * Copies session, argument and kind into a new instance bound to the given continuation; value
     * is ignored. Any kind above 2 is stored as 3, which still reaches the default login branch.
     */
    @Override
    public final Continuation create(Continuation continuation, Object value) {
        byte b = this.kind;
        String argument = this.argument;
        AppSourceManager appSourceManager = this.session;
        switch (b) {
            case 0:
                return new ApiCall(appSourceManager, argument, continuation, (byte) 0);
            case 1:
                return new ApiCall(appSourceManager, argument, continuation, (byte) 1);
            case 2:
                return new ApiCall(appSourceManager, argument, continuation, (byte) 2);
            default:
                return new ApiCall(appSourceManager, argument, continuation, (byte) 3);
        }
    }

    public ApiCall(AppSourceManager session, String argument, Continuation continuation, byte kind) {
        // The 2 matches the two arguments (scope and continuation) that invoke takes.
        super(2, continuation);
        this.kind = kind;
        this.session = session;
        this.argument = argument;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        try {
            byte b = this.kind;
            String argument = this.argument;
            AppSourceManager appSourceManager = this.session;
            switch (b) {
                case 0:
                    // Rethrows if result holds a failure; invoke always passes Unit, so this never
                    // throws on that path.
                    ResultKt.throwOnFailure(result);
                    return appSourceManager.cache.read(argument);
                case 1: {
                    ResultKt.throwOnFailure(result);
                    JsonCodec jsonCodec = appSourceManager.json;
                    HttpURLConnection connection = jsonCodec.openConnection("/api/v1/logout", argument);
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    // A zero fixed length plus closing the output stream sends the POST with an
                    // empty body.
                    connection.setFixedLengthStreamingMode(0);
                    try {
                        connection.getOutputStream().close();
                        // The status code is read only to complete the exchange; its value is
                        // ignored, so any HTTP status counts as a successful logout.
                        connection.getResponseCode();
                    } catch (SSLException e) {
                        throw new TlsException();
                    } catch (IOException e) {
                        throw new NetworkException();
                    } finally {
                        connection.disconnect();
                    }
                    return Unit.INSTANCE;
                }
                case 2: {
                    ResultKt.throwOnFailure(result);
                    JsonCodec jsonCodec = appSourceManager.json;
                    HttpURLConnection connection = jsonCodec.openConnection("/api/v1/programs", argument);
                    String response;
                    try {
                        int responseCode = connection.getResponseCode();
                        // Only 200 continues: 401 becomes UnauthorizedException and any other
                        // status an ApiException carrying the code with tag 3.
                        if (responseCode != 200) {
                            if (responseCode != 401) {
                                throw new ApiException(responseCode, (byte) 3);
                            }
                            throw new UnauthorizedException();
                        }
                        response = JsonCodec.readResponseBody(connection);
                        // The parsed catalog is discarded; the call only makes a body that fails
                        // to parse throw before it is returned.
                        ProgramParser.parseCatalog(response);
                    } catch (SSLException e) {
                        throw new TlsException();
                    } catch (IOException e) {
                        throw new NetworkException();
                    } finally {
                        connection.disconnect();
                    }
                    return response;
                }
                default: {
                    ResultKt.throwOnFailure(result);
                    JsonCodec jsonCodec = appSourceManager.json;
                    // The body is the JSON object with "code" set to the argument. Unlike logout
                    // and programs, login passes null as the second argument to openConnection.
                    String string = new JSONObject().put("code", argument).toString();
                    // Encoded before the connection is opened so the exact byte count is known for
                    // fixed-length streaming.
                    byte[] bytes = string.getBytes(kotlin.text.Charsets.UTF_8);
                    HttpURLConnection connection = jsonCodec.openConnection("/api/v1/login", null);
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json");
                    connection.setFixedLengthStreamingMode(bytes.length);
                    String token;
                    try {
                        OutputStream outputStream = connection.getOutputStream();
                        try {
                            outputStream.write(bytes);
                        } catch (Throwable e) {
                            kotlin.io.CloseableKt.closeFinally(outputStream, e);
                            throw e;
                        }
                        outputStream.close();
                        int responseCode = connection.getResponseCode();
                        if (responseCode != 200) {
                            if (responseCode == 401) {
                                throw new ApiException("\u041d\u0435\u0432\u0435\u0440\u043d\u044b\u0439 \u043a\u043e\u0434. \u041f\u043e\u043f\u0440\u043e\u0431\u0443\u0439\u0442\u0435 \u0435\u0449\u0451 \u0440\u0430\u0437.");
                            }
                            // A 429 reads retry_after from the error body, defaulting to 900 when
                            // absent, and throws it with tag 4; other non-200 codes throw the code
                            // with tag 3.
                            if (responseCode != 429) {
                                throw new ApiException(responseCode, (byte) 3);
                            }
                            throw new ApiException(new JSONObject(JsonCodec.readErrorBody(connection)).optInt("retry_after", 900),
                                    (byte) 4);
                        }
                        // getString throws JSONException when "token" is missing; that is a
                        // RuntimeException, so it passes both IOException handlers unchanged.
                        token = new JSONObject(JsonCodec.readResponseBody(connection)).getString("token");
                    } catch (SSLException e) {
                        throw new TlsException();
                    } catch (IOException e) {
                        throw new NetworkException();
                    } finally {
                        connection.disconnect();
                    }
                    return token;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public final Object invoke(Object Var, Object Var2) {
        byte b = this.kind;
        Object unitS = Unit.INSTANCE;
        CoroutineScope scope = (CoroutineScope) Var;
        Continuation continuation = (Continuation) Var2;
        switch (b) {
            case 0:
                return ((ApiCall) create(continuation, scope)).invokeSuspend(unitS);
            case 1:
                ((ApiCall) create(continuation, scope)).invokeSuspend(unitS);
                return unitS;
            case 2:
                return ((ApiCall) create(continuation, scope)).invokeSuspend(unitS);
            default:
                return ((ApiCall) create(continuation, scope)).invokeSuspend(unitS);
        }
    }

    // Rethrows any throwable without declaring checked exceptions.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable object is thrown as is.
        throw (T) thrown;
    }
}
