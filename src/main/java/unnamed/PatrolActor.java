/*
 * Actor without a script that shuttles sideways. State 1 moves right by BattleManager.patrolSpeed
 * for 30 ticks, then state 2 moves left for 30 ticks, and the two alternate; any other state falls
 * through to Actor's state machine.
 */
package unnamed;

final class PatrolActor extends Actor {
    PatrolActor(int kind) {
        super(null, kind);
    }

    private PatrolActor(PatrolActor other) {
        super.copyFrom(other);
        // Copies get bounds (0, 6, 0, 72, 12, 120) instead of the default box the Actor
        // constructor set.
        setBounds(this, 0, 6, 0, 72, 12, 120);
    }

    public final Group copy() {
        return new PatrolActor(this);
    }

    public final void onUpdate() {
        switch (this.getState()) {
            case 1:
                if (this.ticks >= 30) {
                    this.setState(2, false);
                } else {
                    this.position.position.x += BattleManager.patrolSpeed;
                }
                break;
            case 2:
                if (this.ticks >= 30) {
                    this.setState(1, false);
                } else {
                    this.position.position.x -= BattleManager.patrolSpeed;
                }
                break;
            default:
                // Only states other than 1 and 2 reach Actor's logic, including its waking, delay
                // and destruction states.
                super.onUpdate();
        }

    }
}
