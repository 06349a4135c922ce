/*
 * Builds a MySQL connection pool from the host, database, user, password and port values that
 * connectioclass sets, then runs one asynchronous query over the gamer table and prints either its
 * row count or the failure message. A new pool is created on each call and is closed from inside
 * the query callback, so the query result never reaches the caller.
 */
package soldazo.game.superhero_on_the_radio;

import io.vertx.mysqlclient.MySQLConnectOptions;
import io.vertx.mysqlclient.MySQLPool;
import io.vertx.sqlclient.PoolOptions;
import io.vertx.sqlclient.RowSet;

import java.sql.Connection;

public class ConnectionHelper {
    String ip,database,uname,pass,port;

    public Connection connectioclass() {
        ip = System.getProperty("db.host", "db.example");
        database = "example_db";
        uname = "example_user";
        pass = "PASSWORD_PLACEHOLDER";
        port = "3306";

        try {
            System.out.println("Connection to Store DB succesfull!");

            // Only errors thrown while the pool is built or the query is queued reach the catch
            // below, such as a port string that Integer.parseInt rejects; failures of the query
            // itself arrive in the callback's else branch.
            MySQLPool client = MySQLPool.pool(new MySQLConnectOptions()
                    .setPort(Integer.parseInt(port))
                    .setHost(ip)
                    .setDatabase(database)
                    .setUser(uname)
                    .setPassword(pass),
                    new PoolOptions().setMaxSize(5));
            client
                    .query("SELECT * FROM gamer")
                    .execute(ar -> {
                        if (ar.succeeded()) {
                            RowSet result = ar.result();
                            System.out.println("Got " + result.size() + " rows ");
                        } else {
                            System.out.println("Failure: " + ar.cause().getMessage());
                        }

                        // Now close the pool
                        client.close();
                    });
           }
        catch (Exception ex)
        {
            System.out.println( "Connection failed..." );
            System.out.println( ex );
        }
        return null;
    }
}
