/*
 * Three memory pressure levels, each with a label and two cooldowns that grow with severity.
 * Moderate has 20 s for prefetch and 30 s for maintenance, and Critical has 120 s and 180 s.
 */
package com.nordavex.nerdypopcorn.data;

public enum AppMemoryPressureLevel
{
  Moderate("moderate", 20000L, 30000L),
  
  Low("low", 60000L, 90000L),
  
  Critical("critical", 120000L, 180000L);
  
  private static final kotlin.enums.EnumEntries ENTRIES;
  
  private final String label;
  
  private final long maintenanceCooldownMillis;
  
  private final long prefetchCooldownMillis;
  
  static
  {
    AppMemoryPressureLevel[] arrayOfAppMemoryPressureLevel = values();
    
    ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(arrayOfAppMemoryPressureLevel);
  }
  
  /**
   * Constructor order is label, then prefetch, then maintenance. So Low's 60000 is its prefetch
   * cooldown and 90000 its maintenance cooldown.
   */
  private AppMemoryPressureLevel(String label, long prefetchCooldownMillis, long maintenanceCooldownMillis) {
    this.label = label;
    this.prefetchCooldownMillis = prefetchCooldownMillis;
    this.maintenanceCooldownMillis = maintenanceCooldownMillis;
  }
  
  public static kotlin.enums.EnumEntries getEntries()
  {
    return ENTRIES;
  }
  
  public final String getLabel()
  {
    return this.label;
  }
  
  public final long getMaintenanceCooldownMillis()
  {
    return this.maintenanceCooldownMillis;
  }
  
  public final long getPrefetchCooldownMillis()
  {
    return this.prefetchCooldownMillis;
  }
}
