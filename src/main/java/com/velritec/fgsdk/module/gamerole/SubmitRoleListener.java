package com.velritec.fgsdk.module.gamerole;

/**
 * the listener for submit game role
 * 
 */
public interface SubmitRoleListener {

  void onSuccess();

  /**
   * Called for a null response or any errno besides RequestCode.SUCCESS.
   */
  void onFaild();

}
