package robotinterface.manipulator;

/**
 * The outcome of a manipulator command: success, or a code, a message and the cause.
 */
public class ManipulatorResult
  {
  private final int code;
  private final String message;

  /**
   * Success.
   */
  public ManipulatorResult()
    {
    this(0, "OK", null);
    }

  /**
   * A failure, e.g. 2: no arm solution, 3: speeds or wrist. The callers pass the cause's text as
   * the message, which is all that is kept of it.
   */
  public ManipulatorResult(int code, String message, Exception cause)
    {
    this.code = code;
    this.message = message;
    }

  public boolean isOK()
    {
    return code == 0;
    }

  @Override
  public String toString()
    {
    return isOK() ? message : code + " " + message;
    }
  }
