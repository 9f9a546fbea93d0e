// Stand-in for FlexibleAdapter's Payload (not loadable from Maven Central, see FlexibleAdapter):
// the reason passed along with an item change.
package eu.davidea.flexibleadapter;

public enum Payload {
    CHANGE
}
