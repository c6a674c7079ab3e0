/*
 * Room database holding the single orders table. JSON converters store its nested fields. Callers
 * reach it through one lazily built, shared instance.
 */
package fm.worms.wormsclient.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import fm.worms.wormsclient.webservice.model.order.OrderDetail

@Database(entities = [OrderDetail::class], version = 11, exportSchema = false)
@TypeConverters(UserConverters::class, ScopeConverters::class, AssetConverters::class, DetailConverters::class, ParamConverters::class, InstructionConverters::class)
abstract class AppDatabase : RoomDatabase() {

    abstract fun orderDao(): OrderDao

    companion object {


        @Volatile
        var INSTANCE: AppDatabase? = null

        /**
         * The second null test inside the lock stops two threads from both building a database.
         * The application context is used so that no activity is held.
         */
        fun getAppDatabase(context: Context): AppDatabase? {
            if (INSTANCE == null) {
                synchronized(AppDatabase::class) {
                    // If the version changes without a migration, the table is dropped and
                    // recreated, and the stored orders are lost.
                    if (INSTANCE == null) INSTANCE = Room.databaseBuilder(
                        context.applicationContext,
                        AppDatabase::class.java, "WORMS_DB"
                    ).fallbackToDestructiveMigration()
                        .build()
                }
            }
            return INSTANCE
        }

        /**
         * This only clears the reference, so the next getAppDatabase call builds a fresh instance.
         */
        fun destroyDataBase() {
            INSTANCE = null
        }
    }
}
