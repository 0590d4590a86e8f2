// Stand-in for Minecraft 1.20.1 (stubs/): only the members this mod calls, under their SRG names.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class GoalSelector {
    private final Set<WrappedGoal> availableGoals = new LinkedHashSet<>();

    public void m_25352_(int priority, Goal goal) { availableGoals.add(new WrappedGoal(priority, goal)); }

    public Set<WrappedGoal> m_148105_() { return availableGoals; }

    /**
     * Stops the goals that cannot go on, starts those that can be used and whose flags are free or
     * held only by goals of a higher priority number (which are stopped), then ticks the running ones.
     */
    public void m_25373_() {
        List<WrappedGoal> goals = new ArrayList<>(availableGoals);
        for (WrappedGoal w : goals) {
            if (w.running && !w.m_26015_().m_8045_()) stop(w);
        }
        for (WrappedGoal w : goals) {
            if (w.running || !w.m_26015_().m_8036_()) continue;
            List<WrappedGoal> rivals = goals.stream()
                    .filter(o -> o.running && !Collections.disjoint(o.m_26015_().m_7684_(), w.m_26015_().m_7684_()))
                    .toList();
            // Every running rival with a higher number yields in this stub; Minecraft keeps a
            // rival running if it cannot be interrupted.
            if (rivals.stream().allMatch(o -> o.priority > w.priority)) {
                rivals.forEach(this::stop);
                w.running = true;
                w.m_26015_().m_8056_();
            }
        }
        for (WrappedGoal w : goals) {
            if (w.running) w.m_26015_().m_8037_();
        }
    }

    private void stop(WrappedGoal w) {
        w.running = false;
        w.m_26015_().m_8041_();
    }
}
