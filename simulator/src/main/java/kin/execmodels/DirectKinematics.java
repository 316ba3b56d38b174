package kin.execmodels;

import kin.dyn.ActuatorComponent;
import kin.model.BodyModel;
import kin.model.ComponentModel;
import kin.model.RotoTranslation;

/**
 * The direct kinematics of a manipulator's model: the wrist frame for given joint values.
 */
public class DirectKinematics
  {
  private final BodyModel body;
  private final ActuatorComponent[] joints;
  private final ComponentModel wrist;

  DirectKinematics(BodyModel body, ActuatorComponent[] joints, ComponentModel wrist)
    {
    this.body = body;
    this.joints = joints;
    this.wrist = wrist;
    }

  /**
   * The arm's joints, in the order of init's joint rows.
   */
  public ActuatorComponent[] getJoints()
    {
    return joints.clone();
    }

  public double[] currentValues()
    {
    double[] values = new double[joints.length];
    for (int i = 0; i < joints.length; i++)
      values[i] = joints[i].getCurrentValue();
    return values;
    }

  /**
   * The wrist frame (its origin is the wrist) for the joint values, with the closed chains solved
   * to 10^-accuracy. The model keeps its current values.
   * @throws IllegalStateException if the closed chains cannot be closed for these values.
   */
  public RotoTranslation rotoTranslationForJoints(double[] values, int accuracy)
    {
    double[] current = currentValues();
    double[] passives = body.getPassiveValues();
    try
      {
      setValues(values);
      body.closeChains(accuracy);
      return wrist.getHeadFrame();
      }
    finally
      {
      setValues(current);
      body.setPassiveValues(passives);
      body.update();
      }
    }

  private void setValues(double[] values)
    {
    for (int i = 0; i < joints.length; i++)
      joints[i].getModel().setValue(values[i]);
    }
  }
