package unnamed;

/**
 * Layout ids of the list rows, as in R.
 */
public abstract class Layouts {
    public static int multi_pass_list_item = R.layout.multi_pass_list_item;
}
