/*
 * Checks the manipulators through the same calls the loading program makes. The create helper sets
 * the static solver switches, creates the gripper, hands it to the manipulator, and then calls
 * creationCompleted, in that order. Tests then drive moveWristTo and simulate, and read either
 * currentWristPosition or the dumpConfiguration text captured from System.out. In that text,
 * frames are the six numbers after " | " on each line. The reset step after each test puts the
 * static switches back so that one test's choice of solver does not leak into the next.
 */
package manipulators;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import basics.math.Matrix;

import kin.execmodels.GripperModel;
import kin.execmodels.ManipulatorModel;

import platform.Skills;

import robotinterface.manipulator.ManipulatorResult;

/**
 * The manipulators as the program that loads them uses them: create with a gripper, then
 * creationCompleted, moves and simulated time.
 */
class ManipulatorsTest
  {
  /**
   * This NaN is passed where a wrist angle or a speed argument is left unset.
   */
  private static final double NaN = Double.NaN;

  /**
   * The dump helper redirects System.out into this buffer and resets it first, so each capture
   * holds a single dump.
   */
  private final ByteArrayOutputStream output = new ByteArrayOutputStream();

  @AfterEach
  void reset()
    {
    // The create helper writes these static settings, and they outlast the test that wrote them.
    Skills.maninvkin = false;
    ManipulatorModel.IK_METHOD = 1;
    }

  private ManipulatorModel create(ManipulatorModel manipulator, GripperModel gripper, boolean maninvkin, int ikMethod)
    {
    // The settings are written before any create call, because an unsupported method number is
    // already rejected inside this helper (see invalidMovesAreRefused).
    Skills.maninvkin = maninvkin;
    ManipulatorModel.IK_METHOD = ikMethod;
    gripper.create();
    manipulator.create(gripper);
    gripper.creationCompleted(manipulator);
    return manipulator;
    }

  private ManipulatorModel create(String name, int ikMethod) throws ReflectiveOperationException
    {
    // The class is loaded by name from this package through its no-argument constructor; an
    // LGripper is fitted and the solver is switched on.
    ManipulatorModel manipulator = (ManipulatorModel) Class.forName("manipulators." + name).getDeclaredConstructor().newInstance();
    return create(manipulator, new LGripper(), true, ikMethod);
    }

  /**
   * The lines of dumpConfiguration.
   */
  private List<String> dump(ManipulatorModel manipulator)
    {
    // The console stream is restored in finally, so a failing dumpConfiguration does not leave
    // System.out pointing at the buffer.
    PrintStream out = System.out;
    output.reset();
    System.setOut(new PrintStream(output));
    try
      {
      manipulator.dumpConfiguration();
      }
    finally
      {
      System.setOut(out);
      }
    // Splitting on \R accepts any line-break form. The first line carries the description, and
    // each later line ends in " | " followed by six numbers.
    return Arrays.asList(output.toString().split("\\R"));
    }

  /**
   * The tail frame (x y z a b c) of the first dump line at or after index from that contains the text.
   */
  private static double[] frame(List<String> dump, String text, int from)
    {
    // Starting at from lets a caller reach a later line with the same label, for example the
    // second TerminationPoint of Lift, searched from index 4. If the text is absent, the whole
    // dump goes into the error.
    for (int i = from; i < dump.size(); i++)
      if (dump.get(i).contains(text))
        return Arrays.stream(dump.get(i).split(" \\| ")[1].split(" ")).mapToDouble(Double::parseDouble).toArray();
    throw new AssertionError(text + " not in " + dump);
    }

  private static double[] position(double[] frame)
    {
    // Only x y z are kept; the three angles are dropped.
    return Arrays.copyOf(frame, 3);
    }

  /**
   * Runs simulated time until the wrist is at the point; returns the seconds it took.
   */
  private static double secondsToArrive(ManipulatorModel manipulator, double... xyz)
    {
    double seconds = 0;
    // The loop steps in 0.1 s increments until the wrist is within 0.1 of the point, so the result
    // has 0.1 s resolution, which is why callers allow 0.15.
    for (; Matrix.distance(manipulator.currentWristPosition(), xyz) > 0.1; seconds += 0.1)
      {
      // This guard fails after about 1000 steps instead of looping forever on a wrist that never
      // arrives.
      assertTrue(seconds < 100, "the wrist does not arrive");
      manipulator.simulate(0.1);
      }
    return seconds;
    }

  @Test
  void everyManipulatorIsCreatedWithEveryGripperAndDumped() throws ReflectiveOperationException
    {
    // Nine manipulators times three grippers gives 27 builds, all with the solver off.
    String[] names = {"Crane", "SimpleArm", "SimpleArm2", "SimpleArmLinear", "RedundantArm", "TripodArm", "Lift", "Lift2", "Tripod"};
    for (String name : names)
      for (GripperModel gripper : new GripperModel[]{new LGripper(), new LinearGripper(), new ThreeFingerGripper()})
        {
        ManipulatorModel manipulator = (ManipulatorModel) Class.forName("manipulators." + name).getDeclaredConstructor().newInstance();
        create(manipulator, gripper, false, 1);
        List<String> dump = dump(manipulator);
        assertTrue(dump.get(0).contains(manipulator.getDescription()));
        // Every line after the first must end in six signed numbers with exactly three decimals;
        // on failure the whole dump is shown.
        assertTrue(dump.stream().skip(1).allMatch(line -> line.matches(".* \\| (-?\\d+\\.\\d{3} ?){6}")), String.join("\n", dump));
        }
    }

  @ParameterizedTest
  @CsvSource({"Crane, 110, 0, 35", "SimpleArm, 70.71, 0, 60", "SimpleArmLinear, 103.37, 0, 42.38",
              "RedundantArm, 77.78, 15, 67.07", "SimpleArm2, 71.06, 0, 47.38", "TripodArm, 73.17, 0, 95.10"})
  void wristStartsWhereTheModelPutsIt(String name, double x, double y, double z) throws ReflectiveOperationException
    {
    // Solver method 1 is used and the solver is on; the wrist must match the CSV start point
    // within 0.01.
    assertArrayEquals(new double[]{x, y, z}, create(name, 1).currentWristPosition(), 0.01);
    }

  @Test
  void closedChainLegsMeet()
    {
    // When the closure holds, both TerminationPoint lines of a closed chain fall on the same
    // point.
    List<String> lift = dump(create(new Lift(), new LGripper(), false, 1));
    assertArrayEquals(position(frame(lift, "TerminationPoint", 0)), position(frame(lift, "TerminationPoint", 4)), 0.01);
    List<String> lift2 = dump(create(new Lift2(), new LGripper(), false, 1));
    assertArrayEquals(position(frame(lift2, "TerminationPoint", 0)), position(frame(lift2, "TerminationPoint", 4)), 0.01);
    List<String> tripod = dump(create(new Tripod(), new LGripper(), false, 1));
    // The start indices 0, 4 and 8 pick the Segment lines one after another, and all three must
    // lie where the legs meet.
    double[] meet = position(frame(tripod, "Segment", 0));
    assertArrayEquals(meet, position(frame(tripod, "Segment", 4)), 0.01);
    assertArrayEquals(meet, position(frame(tripod, "Segment", 8)), 0.01);
    assertArrayEquals(position(frame(tripod, "TerminationPoint", 12)), position(frame(tripod, "TerminationPoint", 16)), 0.01);
    // At its start pose, TripodArm's legs must meet at (30, 0, 26.46).
    assertLegsMeet(dump(create(new TripodArm(), new LGripper(), false, 1)), 30, 0, 26.46);
    }

  private static void assertLegsMeet(List<String> tripodArm, double... meet)
    {
    // The first Segment line is the meeting point; with no expected point given, only the
    // agreement of the two lift arms is checked, as happens after moves.
    double[] arm = position(frame(tripodArm, "Segment", 0));
    if (meet.length > 0)
      assertArrayEquals(meet, arm, 0.01);
    assertArrayEquals(arm, position(frame(tripodArm, "Lift-arm right", 0)), 0.01);
    assertArrayEquals(arm, position(frame(tripodArm, "Lift-arm left", 0)), 0.01);
    }

  private static void assertCranksClosed(List<String> simpleArm2)
    {
    // The first and second TConnector lines are located; get throws if there are fewer than two.
    int femurConnector = simpleArm2.indexOf(simpleArm2.stream().filter(l -> l.contains("TConnector")).findFirst().get());
    int tibiaConnector = simpleArm2.indexOf(simpleArm2.stream().filter(l -> l.contains("TConnector")).skip(1).findFirst().get());
    // Each crank's linear element must end where the Segment line after its connector sits.
    assertArrayEquals(position(frame(simpleArm2, "Femur-Linear", 0)), position(frame(simpleArm2, "Segment", femurConnector)), 0.01);
    assertArrayEquals(position(frame(simpleArm2, "Tibia-Linear", 0)), position(frame(simpleArm2, "Segment", tibiaConnector)), 0.01);
    }

  /**
   * Each solver once: two points in reach in different directions, then one out of reach.
   */
  @ParameterizedTest
  @CsvSource({"Crane, 1, 100 0 50, 60 -80 30, 300 0 50",
              "SimpleArm, 2, 40 40 80, 60 -30 30, 200 0 60",
              "SimpleArmLinear, 1, 60 60 50, 150 -20 20, 300 0 60",
              "SimpleArm2, 1, 60 20 50, 80 -10 60, 200 0 60",
              "RedundantArm, 3, 50 40 70, 80 -10 40, 300 0 60",
              "Crane, 3, 21 0 50, 100 0 89, 100 0 -85",
              "SimpleArm2, 3, 60 20 50, 80 -10 60, 200 0 60",
              "RedundantArm, 1, 50 40 70, 80 -10 40, 300 0 60",
              "TripodArm, 4, 80 10 90, 60 -10 100, 300 0 60"})
  void wristMovesToPointsInReach(String name, int ikMethod, String first, String second, String outOfReach)
    throws ReflectiveOperationException
    {
    ManipulatorModel manipulator = create(name, ikMethod);
    for (String point : new String[]{first, second})
      {
      // Each point is a space-separated x y z string taken from the CSV.
      double[] xyz = Arrays.stream(point.split(" ")).mapToDouble(Double::parseDouble).toArray();
      assertTrue(manipulator.canWristReach(xyz[0], xyz[1], xyz[2], NaN, NaN, NaN));
      // Speed indicator 0 with NaN speeds leaves the timing to the model; the result must be OK.
      assertTrue(manipulator.moveWristTo(xyz[0], xyz[1], xyz[2], NaN, NaN, NaN, 0, NaN, NaN).isOK());
      // Sixty simulated seconds are allowed per move, and the wrist must then be within 0.1 of the
      // target.
      manipulator.simulate(60);
      assertArrayEquals(xyz, manipulator.currentWristPosition(), 0.1);
      }
    // After moves the closed parts must still close, at whatever point they now meet.
    if (name.equals("TripodArm"))
      assertLegsMeet(dump(manipulator));
    if (name.equals("SimpleArm2"))
      assertCranksClosed(dump(manipulator));
    double[] far = Arrays.stream(outOfReach.split(" ")).mapToDouble(Double::parseDouble).toArray();
    assertFalse(manipulator.canWristReach(far[0], far[1], far[2], NaN, NaN, NaN));
    // A point out of reach is still answered with a result, and its text starts with code 2.
    assertTrue(manipulator.moveWristTo(far[0], far[1], far[2], NaN, NaN, NaN, 0, NaN, NaN).toString().startsWith("2 "));
    }

  @Test
  void gripperFrameTakesTheRequestedAngles() throws ReflectiveOperationException
    {
    ManipulatorModel arm = create("SimpleArm", 1);
    // Angles 0.3, 0.2 and 0.1 are requested with speed indicator 1 and relative speed 1.
    assertTrue(arm.moveWristTo(40, 40, 80, 0.3, 0.2, 0.1, 1, NaN, 1).isOK());
    arm.simulate(30);
    List<String> dump = dump(arm);
    int yz = dump.indexOf(dump.stream().filter(l -> l.contains("Wrist-Servo (YZ)")).findFirst().get());
    // The Segment frame after the YZ wrist servo line holds the target and the angles, with the
    // third angle's sign reversed; the tolerance is 0.002.
    assertArrayEquals(new double[]{40, 40, 80, 0.3, 0.2, -0.1}, frame(dump, "Segment", yz), 0.002);
    }

  @Test
  void speedModesTimeTheMove() throws ReflectiveOperationException
    {
    // In mode 1, halving the relative speed doubles the travel time; 0.25 allows for two
    // measurements at 0.1 s steps.
    double full = secondsToArrive(moved(1, NaN, 1.0), 100, 0, 50);
    double half = secondsToArrive(moved(1, NaN, 0.5), 100, 0, 50);
    assertEquals(2 * full, half, 0.25);
    // 18.03 mm at 2 mm/s, within what the motors can do
    assertEquals(Math.hypot(10, 15) / 2, secondsToArrive(moved(2, 2, 1), 100, 0, 50), 0.15);
    // Too fast for the tibia motor (15 mm at 10 mm/s): the move stretches to 1.5 s, and the femur
    // motor slows down to arrive with it, so the wrist runs straight
    ManipulatorModel fast = moved(2, 100, 1);
    // Halfway in time, at 0.75 s of 1.5 s, the wrist is midway between start (110, 0, 35) and
    // target (100, 0, 50), which gives (105, 0, 42.5).
    fast.simulate(0.75);
    assertArrayEquals(new double[]{105, 0, 42.5}, fast.currentWristPosition(), 0.01);
    // The remaining half of the move takes the other 0.75 s.
    assertEquals(0.75, secondsToArrive(fast, 100, 0, 50), 0.15);
    // The relative speed holds the arm back in mode 2 too
    assertEquals(3.0, secondsToArrive(moved(2, 100, 0.5), 100, 0, 50), 0.15);
    }

  private ManipulatorModel moved(int speedIndicator, double absSpeed, double relSpeed) throws ReflectiveOperationException
    {
    // Each call builds a fresh Crane with solver method 1 and starts the same move from its start
    // point (110, 0, 35), a distance of hypot(10, 15), or 18.03.
    ManipulatorModel crane = create("Crane", 1);
    assertTrue(crane.moveWristTo(100, 0, 50, NaN, NaN, NaN, speedIndicator, absSpeed, relSpeed).isOK());
    return crane;
    }

  @Test
  void invalidMovesAreRefused() throws ReflectiveOperationException
    {
    ManipulatorModel crane = create("Crane", 1);
    // Relative speeds of 0 and 5 are both refused with code 3.
    assertTrue(crane.moveWristTo(100, 0, 50, NaN, NaN, NaN, 1, NaN, 0).toString().startsWith("3 "));
    assertTrue(crane.moveWristTo(100, 0, 50, NaN, NaN, NaN, 1, NaN, 5).toString().startsWith("3 "));
    // Setting the second and third angles while leaving the first NaN throws instead of returning
    // a result.
    assertThrows(IllegalArgumentException.class, () -> crane.moveWristTo(100, 0, 50, NaN, 0.1, 0.1, 0, NaN, NaN));
    // A wrist angle beyond its servo's range
    assertFalse(crane.canWristReach(100, 0, 50, 0.3, 0.2, 0.1));
    assertTrue(crane.moveWristTo(100, 0, 50, 0.3, 0.2, 0.1, 0, NaN, NaN).toString().startsWith("3 "));
    crane.simulate(5);
    // After a refused move the wrist stays at its start point.
    assertArrayEquals(new double[]{110, 0, 35}, crane.currentWristPosition(), 0.01);

    // With the solver switch off, the result has code 2 and names +maninvkin.
    ManipulatorModel noSolver = create(new Crane(), new LGripper(), false, 1);
    ManipulatorResult result = noSolver.moveWristTo(100, 0, 50, NaN, NaN, NaN, 0, NaN, NaN);
    assertTrue(result.toString().startsWith("2 ") && result.toString().contains("+maninvkin"), result.toString());

    // RedundantArm has no method 2; Crane has no method 7.
    IllegalArgumentException unsupported = assertThrows(IllegalArgumentException.class, () -> create("RedundantArm", 2));
    assertEquals("Unsupported inverse kinematics method #2", unsupported.getMessage());
    assertThrows(IllegalArgumentException.class, () -> create("Crane", 7));
    }

  @Test
  void closedChainTestModelsRefuseWristCommands()
    {
    // The closed-chain test models reject wrist commands even with the solver on.
    for (ManipulatorModel model : new ManipulatorModel[]{new Lift(), new Lift2(), new Tripod()})
      {
      create(model, new LGripper(), true, 1);
      assertThrows(UnsupportedOperationException.class, () -> model.moveWristTo(0, 0, 0, NaN, NaN, NaN, 0, NaN, NaN));
      assertThrows(UnsupportedOperationException.class, () -> model.canWristReach(0, 0, 0, NaN, NaN, NaN));
      }
    }

  @Test
  void grippersMoveTheirMotors()
    {
    // The expected values show a linear opening: 12.5 + 0.25 × (20 − 12.5) = 14.375 and 13 + 0.25
    // × (22 − 13) = 15.25. An opening of 7 stops at the open length of 20 or 22, not at 12.5 + 7 ×
    // 7.5.
    assertGripperMotors(new LinearGripper(), 2, 12.5, 14.375, 20);
    assertGripperMotors(new ThreeFingerGripper(), 3, 13, 15.25, 22);
    }

  private void assertGripperMotors(GripperModel gripper, int motors, double closed, double quarter, double open)
    {
    // The Crane runs without the solver, because only the gripper motors are checked.
    ManipulatorModel crane = create(new Crane(), gripper, false, 1);
    for (double[] opening : new double[][]{{0, closed}, {0.25, quarter}, {7, open}})
      {
      gripper.setGripper(opening[0]);
      crane.simulate(2);
      List<Double> lengths = new ArrayList<>();
      // Gripper motors are looked up under consecutive ids starting at 100, one per motor.
      for (int id = 100; id < 100 + motors; id++)
        lengths.add(crane.getLinearMotor(id).getCurrentValue());
      // Collapsing the lengths to their distinct values must leave one entry, so every motor has
      // the same expected length.
      assertEquals(List.of(opening[1]), lengths.stream().distinct().collect(Collectors.toList()));
      }
    }
  }
