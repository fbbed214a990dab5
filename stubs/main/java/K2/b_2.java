// Stand-in for the flutter_foreground_task plugin / Flutter host (not served by a registry).
// TODO(issue 4): plainest compiling form
package K2;

public enum b_2 {
  DEVELOPER,
  SYSTEM
}
