// Stand-in for FlexibleAdapter's IFilterable (not loadable from Maven Central, see FlexibleAdapter):
// an item that says whether it matches a search text.
package eu.davidea.flexibleadapter.items;

public interface IFilterable {

    boolean filter(String constraint);
}
