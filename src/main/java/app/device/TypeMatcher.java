package app.device;

import app.core.task.TaskInfo;

public class TypeMatcher
{
  /**
   * Marks an entry code with no value; type 4 accepts kind 2 only when the code differs from this.
   */
  public static final int UNSET = 65535;

  // Type 0 accepts kinds 1 and 2, type 3 accepts any positive count,
  // type 4 also accepts kind 1 or kind 2 with a set code.
  public static boolean isMatch(int type, TaskInfo.Entry entry)
  {
    if (entry == null)
      return false;
    // A -1 type or count rejects before any other rule, so type 3 with count -1 fails.
    if (type == -1 || entry.count == -1)
      return false;
    if ((type == 3) && (entry.count > 0))
      return true;
    if (type == 0)
      return (entry.kind == 2) || (entry.kind == 1);
    // Otherwise the type must equal the entry kind exactly.
    return (type == entry.kind)
        || ((type == 4) && ((entry.kind == 1) || ((entry.kind == 2) && (entry.code != UNSET))));
  }
}
