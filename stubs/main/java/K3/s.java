// Stand-in for the flutter_foreground_task plugin's logger type (host; no registry serves it).
package K3;

public final class s {
}
