/*
 * Checks TaskFlow's chaining: each then-task gets a Chain, and the next task runs only after that
 * task calls next. The last task added runs as the final step and needs no next.
 */
package com.tortetro.anysdk.agreement;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TaskFlowTest {
    private final List<String> ran = new ArrayList<>();

    @Test
    public void tasksRunInOrderEachOnlyAfterThePreviousCallsNext() {
        // The one-slot array lets the first task hand out its Chain, so the test can call next
        // later.
        TaskFlow.Chain[] first = new TaskFlow.Chain[1];
        TaskFlow.init()
                .then(chain -> { ran.add("a"); first[0] = chain; })
                .then(chain -> { ran.add("b"); chain.next(); })
                .then(chain -> ran.add("final"))
                .submit();
        // Only "a" has run, because it has not called next yet.
        assertEquals(Arrays.asList("a"), ran);
        first[0].next();
        assertEquals(Arrays.asList("a", "b", "final"), ran);
    }

    @Test
    public void withNoTaskTheFinalStepRunsAtOnce() {
        TaskFlow.init().then(chain -> ran.add("final")).submit();
        assertEquals(Arrays.asList("final"), ran);
    }
}
