// Stand-in for an obfuscated start-up check of a library (x.checks.StartupChecker) whose identity
// its single call does not show. Plain stand-in: the check finds nothing.
package x.checks;

public final class StartupChecker {
}
