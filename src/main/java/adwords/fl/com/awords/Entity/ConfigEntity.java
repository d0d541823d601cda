/*
 * The four entries pair by position: the third file, flashcard_terms.db, is described as
 * Advertising Terms and, by its prefix, is a flashcard topic.
 */
package adwords.fl.com.awords.Entity;

/**
 * The exams the app offers. Both lists are pipe-separated and read in parallel: description i
 * belongs to file i. Files whose names start with "flashcard" are flashcard topics; each file is an
 * asset database under assets/databases.
 */
public class ConfigEntity {
    public String DATABASE_FILES_ST = "adwords_basics.db|adwords_bidding.db|flashcard_terms.db|flashcard_metrics.db";
    public String DATABASE_FILES_DESC_LIST = "Search Ads Basics|Bidding and Budgets|Advertising Terms|Metrics and Reporting";
}
