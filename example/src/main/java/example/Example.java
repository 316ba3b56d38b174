package example;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Locale;

import kin.execmodels.GripperModel;
import kin.execmodels.ManipulatorModel;

import platform.Skills;

/**
 * Does what the program that loads the manipulator models does: creates a gripper and a
 * manipulator with it, then runs commands on them.
 * <pre>
 * Example &lt;Manipulator&gt; &lt;Gripper&gt; [+maninvkin|-maninvkin] [ik=N] [commands...]
 *   reach x y z a b c           prints whether the wrist can reach the pose
 *   move x y z a b c mode abs rel   moves the wrist (a, b, c NaN: no rotation)
 *   grip g                      sets the gripper opening (0 closed .. 1 open)
 *   run s                       advances the simulation s seconds, prints the wrist
 *   dump                        prints the configuration
 * </pre>
 */
public final class Example
  {
  private Example()
    {
    }

  public static void main(String[] args) throws Exception
    {
    if (args.length < 2)
      {
      System.out.println("usage: Example <Manipulator> <Gripper> [+maninvkin|-maninvkin] [ik=N] [commands...]");
      System.exit(2);
      }
    // Leading words: skills and the inverse kinematics method, before anything is created
    int first = 2;
    for (; first < args.length; first++)
      if (args[first].startsWith("ik="))
        ManipulatorModel.IK_METHOD = Integer.parseInt(args[first].substring(3));
      else if (!Skills.switchSkill(args[first]))
        break;

    GripperModel gripper = (GripperModel) create(args[1]);
    ManipulatorModel manipulator = (ManipulatorModel) create(args[0]);
    gripper.create();
    try
      {
      manipulator.create(gripper);
      }
    catch (RuntimeException exc)
      {
      System.out.println("error: " + exc);
      System.exit(1);
      }
    gripper.creationCompleted(manipulator);

    Iterator<String> words = Arrays.asList(args).subList(first, args.length).iterator();
    while (words.hasNext())
      try
        {
        run(words.next(), words, manipulator, gripper);
        }
      catch (RuntimeException exc)
        {
        System.out.println("error: " + exc);
        }
    }

  private static Object create(String simpleName) throws ReflectiveOperationException
    {
    return Class.forName("manipulators." + simpleName).getDeclaredConstructor().newInstance();
    }

  private static void run(String command, Iterator<String> words, ManipulatorModel manipulator, GripperModel gripper)
    {
    switch (command)
      {
      case "reach":
        double[] pose = numbers(words, 6);
        System.out.println("reach: " + manipulator.canWristReach(pose[0], pose[1], pose[2], pose[3], pose[4], pose[5]));
        break;
      case "move":
        double[] move = numbers(words, 9);
        System.out.println("move: " + manipulator.moveWristTo(move[0], move[1], move[2], move[3], move[4], move[5],
                                                              (int) move[6], move[7], move[8]));
        break;
      case "grip":
        gripper.setGripper(numbers(words, 1)[0]);
        break;
      case "run":
        manipulator.simulate(numbers(words, 1)[0]);
        double[] wrist = manipulator.currentWristPosition();
        System.out.println(String.format(Locale.ROOT, "wrist: %.3f %.3f %.3f", wrist[0], wrist[1], wrist[2]));
        break;
      case "dump":
        manipulator.dumpConfiguration();
        break;
      default:
        throw new IllegalArgumentException("Unknown command '" + command + "'");
      }
    }

  /**
   * The next count words as numbers; "NaN" is a number.
   */
  private static double[] numbers(Iterator<String> words, int count)
    {
    double[] numbers = new double[count];
    for (int i = 0; i < count; i++)
      {
      if (!words.hasNext())
        throw new IllegalArgumentException("Too few numbers: " + count + " expected");
      numbers[i] = Double.parseDouble(words.next());
      }
    return numbers;
    }
  }
