package app.json;

public class StringUtils extends QuantityDialogFragment {
  // When bit 2 of the mask is set, the search starts at the beginning instead of at from.
  public static int indexOfDot(String json, int from, int step) {
    // Returns -1 when no dot occurs at or after the chosen start.
    return json.indexOf('.', (step & 2) != 0 ? 0 : from);
  }
}
