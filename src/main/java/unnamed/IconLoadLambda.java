/*
 * Suspend lambda with three jobs chosen by kind. Kind 0 copies a non-null string into a
 * MutableState and clears an AppSourceManager's pendingFlow. Kind 1 loads an icon for a URL, taken
 * from an installed package, a cached file, an API fetch or a plain HTTP download, and saves newly
 * decoded bytes to the cache directory. Kind 2 launches two SelectionGestureLambda jobs in a
 * scope. invoke always goes through create, which builds a fresh instance of the same kind from
 * the stored fields, and then runs invokeSuspend on that copy.
 */
package unnamed;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Arrays;

import javax.net.ssl.SSLException;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScope;
import kotlin.ResultKt;
import kotlin.jvm.functions.Function2;

public final class IconLoadLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Selects the branch in invoke, create and invokeSuspend; kinds 0 and 1 come from the first
     * constructor, kind 2 only from the second.
     */
    public final byte kind;
    /**
     * Holds the string for kinds 0 and 1; for kind 2 it stays null until create stores the
     * coroutine scope here.
     */
    public Object payload;
    /**
     * An AppSourceManager for kind 0, an IconCache for kind 1, a SelectionTask for kind 2.
     */
    public final Object source;
    /**
     * A MutableState for kind 0, the cache file name for kind 1, a SelectionListener for kind 2.
     */
    public final Object target;

    public IconLoadLambda(String str, Object source, Object target, Continuation continuation, byte kind) {
        super(2, continuation);
        this.kind = kind;
        this.payload = str;
        this.source = source;
        this.target = target;
    }

    public IconLoadLambda(SelectionTask selectionTask, SelectionListener selectionListener, Continuation continuation) {
        super(2, continuation);
        this.kind = 2;
        this.source = selectionTask;
        this.target = selectionListener;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        byte kind = this.kind;
        Unit unit = Unit.INSTANCE;
        CoroutineScope scope = (CoroutineScope) obj;
        Continuation continuation = (Continuation) obj2;
        // Every branch runs a copy made by create; kind 0 discards what invokeSuspend returns and
        // yields Unit, while the others pass the result through, such as an icon result or a Job.
        switch (kind) {
            case 0:
                ((IconLoadLambda) create(continuation, scope)).invokeSuspend(unit);
                return unit;
            case 1:
                return ((IconLoadLambda) create(continuation, scope)).invokeSuspend(unit);
            default:
                return ((IconLoadLambda) create(continuation, scope)).invokeSuspend(unit);
        }
    }

    @Override
    public final Continuation create(Continuation continuation, Object obj) {
        // Fields are cast to the kind's types here, so a field of the wrong type fails with
        // ClassCastException before any work starts.
        switch (this.kind) {
            case 0:
                return new IconLoadLambda((String) this.payload, (AppSourceManager) this.source, (MutableState) this.target, continuation, (byte) 0);
            case 1:
                return new IconLoadLambda((String) this.payload, (IconCache) this.source, (String) this.target, continuation, (byte) 1);
            default:
                IconLoadLambda lambda = new IconLoadLambda((SelectionTask) this.source, (SelectionListener) this.target, continuation);
                lambda.payload = obj;
                return lambda;
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            switch (this.kind) {
                case 0: {
                    ResultKt.throwOnFailure(obj);
                    String str = (String) this.payload;
                    // A null string leaves both the state and pendingFlow untouched.
                    if (str != null) {
                        MutableState mutableState = (MutableState) this.target;
                        mutableState.setValue(str);
                        AppSourceManager appSourceManager = (AppSourceManager) this.source;
                        appSourceManager.pendingFlow.setValue(null);
                    }
                    return Unit.INSTANCE;
                }
                case 1: {
                    String fileName = (String) this.target;
                    ResultKt.throwOnFailure(obj);
                    String url = (String) this.payload;
                    // For example "package:demo.pkg" takes the package-manager branch with package
                    // name "demo.pkg" and never reads or writes the disk cache.
                    boolean isPackage = StringsKt.startsWith(url, "package:", false);
                    IconCache bitmapCache = (IconCache) this.source;
                    File cacheDir = bitmapCache.cacheDir;
                    if (isPackage) {
                        String packageName = StringsKt.removePrefix(url, "package:");
                        kotlin.text.Regex pattern = IconCache.FILE_NAME_PATTERN;
                        try {
                            Drawable applicationIcon = bitmapCache.packageManager.getApplicationIcon(packageName);
                            // The bitmap is requested at maxDimension for both width and height.
                            int size = bitmapCache.maxDimension;
                            Bitmap bitmap = Utils.toBitmap(applicationIcon, size, size);
                            return new ImageResult(bitmap);
                        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
                            return null;
                        }
                    }
                    kotlin.text.Regex pattern = IconCache.FILE_NAME_PATTERN;
                    File cachedFile = new File(cacheDir, fileName);
                    ImageResult cached;
                    // A cache hit needs a regular file named fileName directly under cacheDir.
                    if (cachedFile.isFile()) {
                        FileInputStream input = new FileInputStream(cachedFile);
                        byte[] fileBytes;
                        try {
                            readFully: {
                                long length = cachedFile.length();
                                // A length above Integer.MAX_VALUE cannot size a byte array, hence
                                // the early OutOfMemoryError.
                                if (length > 2147483647L) {
                                    throw new OutOfMemoryError("File " + cachedFile + " is too big (" + length
                                            + " bytes) to fit in memory.");
                                }
                                int size = (int) length;
                                fileBytes = new byte[size];
                                int offset = 0;
                                int remaining = size;
                                // read may return fewer bytes than asked, so offset advances until
                                // size bytes are in; a negative result means the file shrank and
                                // the array is cut to offset, e.g. size 100 with end of file at 60
                                // gives 60 bytes.
                                while (remaining > 0) {
                                    int read = input.read(fileBytes, offset, remaining);
                                    if (read < 0) {
                                        fileBytes = Arrays.copyOf(fileBytes, offset);
                                        break readFully;
                                    }
                                    remaining -= read;
                                    offset += read;
                                }
                                // The file grew after its length was taken: read the rest as well
                                int extra = input.read();
                                if (extra != -1) {
                                    BufferOutputStream overflow = new BufferOutputStream(8193);
                                    overflow.write(extra);
                                    Modifier2.copyTo(input, overflow, 8192);
                                    // total turns negative when size plus the extra bytes passes
                                    // Integer.MAX_VALUE, which is caught here.
                                    int total = overflow.size() + size;
                                    if (total < 0) {
                                        throw new OutOfMemoryError("File " + cachedFile
                                                + " is too big to fit in memory.");
                                    }
                                    byte[] buffer = overflow.buffer();
                                    fileBytes = Arrays.copyOf(fileBytes, total);
                                    // The extra bytes land right after the first size bytes in the
                                    // enlarged array.
                                    System.arraycopy(buffer, 0, fileBytes, size, overflow.size());
                                }
                            }
                        } catch (Throwable e) {
                            // Closes the stream with e attached while e stays the error that
                            // propagates.
                            try {
                                throw e;
                            } finally {
                                Utils.closeFinally(input, e);
                            }
                        }
                        input.close();
                        cached = bitmapCache.decode(fileBytes);
                        // Bytes that fail to decode count as a bad cache entry: the file is
                        // deleted and the code falls through to fetch the URL again.
                        if (cached == null) {
                            cachedFile.delete();
                            cached = null;
                        }
                    } else {
                        cached = null;
                    }
                    if (cached != null) {
                        return cached;
                    }
                    byte[] bytes;
                    if (!StringsKt.startsWith(url, "http://", false) && !StringsKt.startsWith(url, "https://", false)) {
                        String token = ((AppSourceManager) bitmapCache.fallback.value).getToken();
                        // Without a token only paths under /api/v1/alsanex/icons/ are fetched; any
                        // other relative URL gives null.
                        if (token == null && !StringsKt.startsWith(url, "/api/v1/alsanex/icons/", false)) {
                            return null;
                        }
                        try {
                            bytes = bitmapCache.source.fetch(url, token);
                        } catch (ApiException e) {
                            return null;
                        }
                    } else {
                        try {
                            HttpURLConnection connection = HttpFetcher.openFollowingRedirects(url, 0L, "image/*");
                            try {
                                // Only a 200 response body is read; any other code leaves bytes
                                // null.
                                if (connection.getResponseCode() != 200) {
                                    bytes = null;
                                } else {
                                    InputStream inputStream = connection.getInputStream();
                                    try {
                                        bytes = AppListParser.readBytes(inputStream, 1048577);
                                    } catch (Throwable e) {
                                        try {
                                            throw e;
                                        } finally {
                                            Utils.closeFinally(inputStream, e);
                                        }
                                    }
                                    inputStream.close();
                                    // Icons larger than 1 MiB are rejected
                                    if (bytes.length > 1048576) {
                                        bytes = null;
                                    }
                                }
                            } catch (SSLException e) {
                                // SSL and other I/O failures are rethrown as ApiException with
                                // a user-facing message.
                                throw new ApiException("Соединение с сервером по ссылке оборвалось.");
                            } catch (IOException e) {
                                throw new ApiException("Соединение с сервером по ссылке оборвалось. Попробуйте ещё раз.");
                            } finally {
                                // Disconnect runs after a success, a non-200 reply or a failure
                                // alike.
                                connection.disconnect();
                            }
                        } catch (ApiException e) {
                            // Any ApiException from opening or reading the connection is
                            // treated as no image.
                            bytes = null;
                        }
                        // Non-200 replies, oversized bodies and connection failures all end here
                        // with null.
                        if (bytes == null) {
                            return null;
                        }
                    }
                    // This path writes only bytes that decoded, so what it stores can be read back
                    // by the decode check above.
                    ImageResult result = bitmapCache.decode(bytes);
                    if (result != null) {
                        cacheDir.mkdirs();
                        // Writing to fileName.tmp and renaming afterwards means fileName appears
                        // only once every byte has been written.
                        File tempFile = new File(cacheDir, fileName + ".tmp");
                        FileOutputStream fileOutputStream = new FileOutputStream(tempFile);
                        try {
                            fileOutputStream.write(bytes);
                        } catch (Throwable e) {
                            try {
                                throw e;
                            } finally {
                                Utils.closeFinally(fileOutputStream, e);
                            }
                        }
                        fileOutputStream.close();
                        tempFile.renameTo(new File(cacheDir, fileName));
                    }
                    return result;
                }
                default: {
                    ResultKt.throwOnFailure(obj);
                    // The scope comes from create, so this branch relies on running on a copy that
                    // create produced.
                    CoroutineScope scope = (CoroutineScope) this.payload;
                    SelectionTask selectionTask = (SelectionTask) this.source;
                    SelectionListener selectionListener = (SelectionListener) this.target;
                    // Both gesture jobs share the same task, listener and scope and differ only in
                    // their flag, 1 or 2; only the second Job is returned.
                    Tasks.launch(scope, null, new SelectionGestureLambda(selectionTask, selectionListener, null, (byte) 1), 1);
                    return Tasks.launch(scope, null, new SelectionGestureLambda(selectionTask, selectionListener, null, (byte) 2), 1);
                }
            }
        } catch (Throwable undeclared) {
            // Every throwable, including IOException from the file streams, leaves unchanged;
            // network failures are already turned into null above.
            throw sneakyThrow(undeclared);
        }
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the throwable is thrown as is and the method
        // never returns normally; the RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
