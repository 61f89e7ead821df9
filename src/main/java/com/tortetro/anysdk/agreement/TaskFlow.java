/*
 * Chains callbacks into a singly linked list of Task nodes that run in order, each deciding when
 * to continue. init creates a head task that only forwards to the next one. Each then call appends
 * a task and returns it for further chaining. submit on any task restarts from the head. A task
 * whose Exec never calls chain.next() stops the chain at that point.
 */
package com.tortetro.anysdk.agreement;

/**
 * 简单的链式任务流程
 */

class TaskFlow {

    private Task root;

    public Task then(Exec run) {
        // Replaces any earlier head, so a flow holds one chain.
        root = new Task(this, run);
        return root;
    }

    public static Task init() {
        TaskFlow taskFlow = new TaskFlow();
        return taskFlow.then(Chain::next);
    }

    private void submit() {
        root.exec(root);
    }

    interface Exec {
        void exec(Chain chain);
    }
    interface Chain {
        Task then(Exec run);
        void next();
    }

    class Task implements Exec, Chain {

        private TaskFlow flow;
        private Task next;
        private Exec run;

        public Task(TaskFlow flow, Exec run) {
            this.flow = flow;
            this.run = run;
        }

        public Task then(Exec run) {
            // Calling then twice on the same task overwrites the first follower, dropping it and
            // everything chained after it.
            next = new Task(flow, run);
            return next;
        }

        public void submit(){
            flow.submit();
        }

        public void next() {
            // 执行下一个任务
            if (next != null) {
                // Runs synchronously on the caller's stack, so a long chain nests one call per
                // task.
                next.exec(next);
            }
        }

        @Override
        public void exec(Chain chain) {
            run.exec(chain);
        }

    }
}
