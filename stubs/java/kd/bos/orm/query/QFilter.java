/*
 * Stand-in for the host platform's query filter: a property path, a compare type (= or in) and a
 * value, joined with and(...). It selects rows of the stand-in store. "1"/"0"/'0' match booleans,
 * and numbers of any boxed type match each other.
 */
package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {

    private final String property;

    private final String cp;

    private final Object value;

    private final List<QFilter> ands = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property.trim();
        this.cp = cp.trim().toLowerCase();
        this.value = value;
    }

    public QFilter and(QFilter filter) {
        ands.add(filter);
        return this;
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    public QFilter[] toArray() {
        return new QFilter[] {this};
    }

    /** Whether the row passes this filter and every filter joined to it. */
    public boolean test(DynamicObject row) {
        Object actual = normalize(row.get(property));
        boolean passed;
        // Only =, !=, <> and in are understood in this stub, and any other compare type throws,
        // unlike the platform's filter, which also takes compare types such as > and like.
        switch (cp) {
            case "=":
                passed = Objects.equals(actual, normalize(value));
                break;
            case "!=":
            case "<>":
                passed = !Objects.equals(actual, normalize(value));
                break;
            case "in":
                passed = values(value).stream().anyMatch(v -> Objects.equals(actual, normalize(v)));
                break;
            default:
                throw new UnsupportedOperationException("compare type " + cp);
        }
        return passed && ands.stream().allMatch(filter -> filter.test(row));
    }

    private static Collection<?> values(Object value) {
        if (value instanceof Collection) {
            return (Collection<?>) value;
        }
        if (value instanceof Object[]) {
            return Arrays.asList((Object[]) value);
        }
        if (value instanceof long[]) {
            return Arrays.stream((long[]) value).boxed().toList();
        }
        return Collections.singletonList(value);
    }

    private static Object normalize(Object value) {
        if (value instanceof DynamicObject) {
            value = ((DynamicObject) value).getPkValue();
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 1L : 0L;
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof Character || value instanceof String) {
            String text = value.toString();
            return text.matches("-?\\d{1,18}") ? Long.parseLong(text) : text;
        }
        return value;
    }

    @Override
    public String toString() {
        return property + " " + cp + " " + value + (ands.isEmpty() ? "" : " and " + ands);
    }
}
