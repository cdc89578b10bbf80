/*
 * Declares callbacks that report when a named quest, or a case within it, is completed.
 */
package com.dorrevan.dicebattle.statistics;

public interface QuestReporter {
	void reportCompleted (String questName);
	void reportCaseCompleted (String questName);
}
