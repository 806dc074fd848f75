/*
 * Stand-in for the Rollout SDK's comparison operators (missing from the bundled copy): numbers
 * with lt/lte/gt/gte, versions with semverEq/semverNe/semverGt/semverGte.
 */
package io.rollout.roxx;

public class ValueCompareExtensions {
    private final Parser parser;

    public ValueCompareExtensions(Parser parser) {
        this.parser = parser;
    }

    public void extend() {
        parser.addOperator("lt", new DecimalLessThanOperator(this));
        parser.addOperator("lte", new DecimalLessOrEqualOperator(this));
        parser.addOperator("gt", new DecimalGreaterThanOperator(this));
        parser.addOperator("gte", new DecimalGreaterOrEqualOperator(this));
        // No semverLt or semverLte here, unlike the SDK; calls to them evaluate to undefined.
        parser.addOperator("semverEq", new VersionEqualOperator(this));
        parser.addOperator("semverNe", new VersionNotEqualOperator(this));
        parser.addOperator("semverGt", new VersionGreaterThanOperator(this));
        parser.addOperator("semverGte", new VersionGreaterOrEqualOperator(this));
    }
}
