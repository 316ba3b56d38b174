package platform;

/**
 * Optional skills of the platform, each off unless switched on.
 */
public final class Skills
  {
  /**
   * The manipulators define their own inverse kinematics ("+maninvkin").
   */
  public static boolean maninvkin = false;

  private Skills()
    {
    }

  /**
   * Switches a skill by a word such as "+maninvkin" (on) or "-maninvkin" (off).
   * @return false, and nothing switched, if the word names no skill.
   */
  public static boolean switchSkill(String word)
    {
    if (!word.matches("[+-]maninvkin"))
      return false;
    maninvkin = word.charAt(0) == '+';
    return true;
    }
  }
