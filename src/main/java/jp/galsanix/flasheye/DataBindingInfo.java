/*
 * Empty class with only a no-argument constructor and no state.
 */
package jp.galsanix.flasheye;

public class DataBindingInfo {

  public DataBindingInfo() {
  }
}
