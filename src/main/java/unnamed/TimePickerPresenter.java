package unnamed;

/**
 * The presenter of a time picker: the clock face or the text input.
 */
public interface TimePickerPresenter {
}
