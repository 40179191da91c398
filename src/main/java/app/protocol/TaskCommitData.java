/*
 * Data for a committed task: an event name, a string-to-string parameter map that starts empty,
 * and a success flag kept as text that defaults to false.
 */
package app.protocol;

import java.util.HashMap;
import java.util.Map;

public class TaskCommitData extends AnnotatedData {

    @DataField(name = "event")
    private String eventName = null;

    @DataField(name = "parameters")
    private Map<String, String> parameters = new HashMap<String, String>();

    @DataField(name = "isSuccessful")
    private String successful = "false";

    @Override
    public ProtocolType getDataType() {
        return ProtocolType.task_commit_data;
    }
}
