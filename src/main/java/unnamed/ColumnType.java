package unnamed;

/**
 * The column types.
 */
enum ColumnType
{
   STRING,
   LEVEL,
   /**
    * DateClickListener opens the date filter editor only for this type.
    */
   DATE,
   ID;
}
