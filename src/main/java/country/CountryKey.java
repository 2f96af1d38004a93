package country;

import java.util.regex.Pattern;

/**
 * Matches places by country code and name, each a regular expression.
 */
public class CountryKey {
    public final Pattern countryPattern;
    public final Pattern namePattern;

    public CountryKey(String country, String name) {
        // Both expressions are compiled once here. An invalid one throws PatternSyntaxException
        // from this constructor.
        countryPattern = Pattern.compile(country);
        namePattern = Pattern.compile(name);
    }
}
