package unnamed;

/** A request that failed, with the words the user is shown. */
public class ApiException extends Exception {
    public final String displayText;

    public ApiException(String displayText) {
        super(displayText);
        this.displayText = displayText;
    }

    /** kind 3: the server answered with the HTTP status value; kind 4: retry after value seconds. */
    public ApiException(int value, byte kind) {
        this(kind == 4
                ? "Слишком много попыток. Попробуйте снова через " + (value + 59) / 60 + " мин."
                : "Сервер ответил ошибкой " + value + ".");
    }
}
