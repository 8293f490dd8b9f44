/*
 * An abstract holder for one untyped public value, which toString reports in the form
 * ObservableProperty(value=...).
 */
package app.observable;

public abstract class ObservableProperty

{
   public Object value;

    public ObservableProperty() {
    }

    @Override
    public final String toString() {
        return "ObservableProperty(value=" + this.value + ")";
    }
}
