/*
 * Holds system property keys; SourceData reads LINE_SEPARATOR's key to join output lines.
 */
package io.peltafen.fase.maven.plugin;

public enum SystemProperties {

  LINE_SEPARATOR("line.separator");
  
  private String key;
  
  private SystemProperties(String key) {
    this.key = key;
  }
  
  public String getKey() {
    return key;
  }
}
