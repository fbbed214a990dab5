// Stand-in for the flutter_foreground_task plugin's task starter kind (host; no registry serves it).
package K2;

public enum b_2 {
  DEVELOPER,
  SYSTEM
}
