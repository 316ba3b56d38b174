package platform;

/**
 * The platform's log.
 */
public final class Syslog
  {
  private Syslog()
    {
    }

  /**
   * Writes one line to standard output.
   */
  public static void println(String line)
    {
    System.out.println(line);
    }
  }
