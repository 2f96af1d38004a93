/*
 * Represents a feature property value as one of three immutable kinds: text, a double or a long
 * integer. Each kind wraps a single field and has value equality on that field. The subclasses
 * extend the raw type, so the type parameter T carries no information.
 */
package geojson;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class PropertyValue<T> {
    /**
     * The marker argument is ignored, and each subclass passes null.
     */
    public PropertyValue(DefaultConstructorMarker marker) {
    }

    public static final class StringValue extends PropertyValue {
        public final String value;

        public StringValue(String value) {
            super(null);
            this.value = value;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof StringValue)) return false;
            final StringValue other = (StringValue) o;
            // Null-safe comparison, so two StringValues with null text are equal.
            return Intrinsics.areEqual(this.value, other.value);
        }

        @Override
        public int hashCode() {
            return this.value.hashCode();
        }

        @Override
        public String toString() {
            return "StringValue(value=" + this.value + ')';
        }
    }

    /**
     * Holds a primitive double, so it cannot be null.
     */
    public static final class DoubleValue extends PropertyValue {
        public final double value;

        public DoubleValue(double value) {
            super(null);
            this.value = value;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof DoubleValue)) return false;
            final DoubleValue other = (DoubleValue) o;
            // Boxing makes equality follow Double.equals: NaN equals NaN, but 0.0 and -0.0 are
            // unequal, which matches Double.hashCode below.
            return Intrinsics.areEqual(Double.valueOf(this.value), Double.valueOf(other.value));
        }

        @Override
        public int hashCode() {
            return Double.hashCode(this.value);
        }

        @Override
        public String toString() {
            return "DoubleValue(value=" + this.value + ')';
        }
    }

    /**
     * Stores a 64-bit long even though the class is named IntValue, so values beyond the int range
     * fit.
     */
    public static final class IntValue extends PropertyValue {
        public final long value;

        public IntValue(long value) {
            super(null);
            this.value = value;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof IntValue)) return false;
            final IntValue other = (IntValue) o;
            // Primitive comparison, so IntValue(1) and DoubleValue(1.0) are never equal because
            // their classes differ.
            return this.value == other.value;
        }

        @Override
        public int hashCode() {
            // Long.hashCode folds the high 32 bits into the low 32 bits with XOR.
            return Long.hashCode(this.value);
        }

        @Override
        public String toString() {
            return "IntValue(value=" + this.value + ')';
        }
    }
}
