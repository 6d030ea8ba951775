/*
 * Mutable freeze record holding start tick, health at freeze, and accumulated damage and healing.
 */
package com.fp;

public class FrozenPlayerData {
    public long startTime;
    public float frozenHealth;
    public float pendingDamage = 0.0f;
    public float pendingHealing = 0.0f;
}
