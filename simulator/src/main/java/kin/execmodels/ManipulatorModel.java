package kin.execmodels;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kin.dyn.ActuatorComponent;
import kin.dyn.LinearMotorComponent;
import kin.dyn.ServoComponent;
import kin.model.BodyModel;
import kin.model.ComponentModel;
import kin.model.LinearMotorModel;
import kin.model.ServoModel;

import platform.Syslog;

import robotinterface.invkin.InverseKinematics;
import robotinterface.manipulator.ManipulatorResult;

/**
 * A manipulator: its body model, the simulated actuators that init creates from it, and the wrist.
 */
public abstract class ManipulatorModel
  {
  /**
   * The inverse kinematics that create(...) defines where Skills.maninvkin is on: 1 (default) or
   * 2 closed form where the arm has one, 3 downhill simplex, 4 Jacobian. Set it before create.
   */
  public static int IK_METHOD = 1;

  /**
   * Decimal places to which the closed chains are solved at init and in every simulated step.
   */
  private static final int CLOSURE_ACCURACY = 9;
  private static final double SIMULATION_STEP = 0.1;

  protected ManipulatorResult lastManipulatorResult;

  private BodyModel body;
  private DirectKinematics kinematics;
  private final Map<Integer, ServoComponent> servos = new HashMap<>();
  private final Map<Integer, LinearMotorComponent> linearMotors = new HashMap<>();
  private final List<ActuatorComponent> actuators = new ArrayList<>();

  /**
   * Builds the manipulator with the (created) gripper at its wrist.
   */
  public abstract void create(GripperModel gripper);

  public abstract String getDescription();

  public abstract double[] currentWristPosition();

  public abstract boolean canWristReach(double x, double y, double z, double newXYAngle, double newXZAngle, double newYZAngle);

  protected abstract ManipulatorResult privateMoveWristTo(double x, double y, double z,
                                                          double newXYAngle, double newXZAngle, double newYZAngle,
                                                          int speedIndicator, double absSpeed, double relSpeed);

  public abstract void defineInverseKinematics(InverseKinematics inverseKinematics);

  public abstract InverseKinematics inverseKinematics();

  /**
   * Sets the targets and speeds that move the wrist to the position, and the gripper to the
   * angles unless they are NaN; simulate(...) then moves it.
   */
  public ManipulatorResult moveWristTo(double x, double y, double z,
                                       double newXYAngle, double newXZAngle, double newYZAngle,
                                       int speedIndicator, double absSpeed, double relSpeed)
    {
    return privateMoveWristTo(x, y, z, newXYAngle, newXZAngle, newYZAngle, speedIndicator, absSpeed, relSpeed);
    }

  /**
   * Creates the simulated actuators of the body and closes its chains.
   * @param joints The arm's joints in order: {1, id} a servo, {2, id} a linear motor.
   * @param wrist The component whose frame origin is the wrist.
   */
  protected void init(BodyModel body, int[][] joints, ComponentModel wrist)
    {
    this.body = body;
    for (ComponentModel component : body.components())
      if (component instanceof ServoModel)
        {
        ServoComponent servo = new ServoComponent((ServoModel) component);
        servos.put(servo.getModel().getID(), servo);
        actuators.add(servo);
        }
      else if (component instanceof LinearMotorModel)
        {
        LinearMotorComponent motor = new LinearMotorComponent((LinearMotorModel) component);
        linearMotors.put(motor.getModel().getID(), motor);
        actuators.add(motor);
        }
    ActuatorComponent[] arm = new ActuatorComponent[joints.length];
    for (int i = 0; i < joints.length; i++)
      arm[i] = joints[i][0] == 1 ? servos.get(joints[i][1]) : linearMotors.get(joints[i][1]);
    kinematics = new DirectKinematics(body, arm, wrist);
    body.closeChains(CLOSURE_ACCURACY);
    }

  public ServoComponent getServo(int id)
    {
    return servos.get(id);
    }

  public LinearMotorComponent getLinearMotor(int id)
    {
    return linearMotors.get(id);
    }

  /**
   * The runtime that holds the components, which the solvers are handed: the manipulator itself.
   */
  public ManipulatorModel getRobot()
    {
    return this;
    }

  public DirectKinematics directKinematics()
    {
    return kinematics;
    }

  public DirectKinematics directModelKinematics()
    {
    return kinematics;
    }

  /**
   * Advances simulated time: every actuator moves toward its target at its speed, and the closed
   * chains are solved again after every step.
   */
  public void simulate(double seconds)
    {
    int steps = (int) Math.ceil(seconds / SIMULATION_STEP);
    for (int step = 0; step < steps; step++)
      {
      for (ActuatorComponent actuator : actuators)
        actuator.step(seconds / steps);
      body.closeChains(CLOSURE_ACCURACY);
      }
    }

  /**
   * Prints each component in tree order with its tail frame in body coordinates.
   */
  public void dumpConfiguration()
    {
    Syslog.println("SIM> Configuration of '" + getDescription() + "':");
    for (ComponentModel component : body.components())
      Syslog.println("SIM>   " + component + " | " + component.getTailFrame());
    }
  }
