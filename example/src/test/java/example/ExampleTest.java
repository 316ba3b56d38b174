/*
 * Runs Example.main on one argument line with standard output captured. It then compares the
 * printed lines, minus the component lines of dump, with the expected sequence, and counts the
 * closed gripper motors in the raw output.
 */
package example;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class ExampleTest
  {
  @Test
  void runsTheCommandsOnTheCreatedManipulator() throws Exception
    {
    PrintStream out = System.out;
    ByteArrayOutputStream output = new ByteArrayOutputStream();
    // main prints through System.out, so it is swapped for a buffer; the finally block restores it
    // even if main throws.
    System.setOut(new PrintStream(output));
    try
      {
      // -maninvkin then +maninvkin leaves the skill on, and ik=2 picks the closed form. Both
      // static settings stay set after the test. Jump is unknown, and the last move has only two
      // of nine numbers, so both become error lines while main goes on.
      Example.main(("Crane LinearGripper -maninvkin +maninvkin ik=2 reach 100 0 50 NaN NaN NaN "
                    + "move 100 0 50 NaN NaN NaN 1 NaN 0.5 run 30 grip 0 run 1 dump jump move 1 2").split(" "));
      }
    finally
      {
      System.setOut(out);
      }
    // Lines starting with "SIM>   " are dump's per-component lines, which this list check leaves
    // out.
    List<String> lines = Arrays.stream(output.toString().split("\\R"))
                               .filter(line -> !line.startsWith("SIM>   ")).collect(Collectors.toList());
    assertEquals(List.of("SIM> Inverses Kinematics passed to 'Simple crane arm with two linear motors, 3DOF + wrist': closed form for the crane",
                         "SIM> Configuration of 'Simple crane arm with two linear motors, 3DOF + wrist':",
                         "reach: true", "move: OK", "wrist: 100.000 0.000 50.000", "wrist: 100.000 0.000 50.000",
                         "SIM> Configuration of 'Simple crane arm with two linear motors, 3DOF + wrist':",
                         "error: java.lang.IllegalArgumentException: Unknown command 'jump'",
                         "error: java.lang.IllegalArgumentException: Too few numbers: 9 expected"), lines);
    // grip 0 has closed both gripper motors
    assertEquals(2, Pattern.compile("LinearMotor 10[01] value 12\\.500").matcher(output.toString()).results().count());
    }
  }
