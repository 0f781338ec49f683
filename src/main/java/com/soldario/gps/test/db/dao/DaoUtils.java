/*
 * Package-private subclass of ValuesPutter for this package, adding no members.
 */
package com.soldario.gps.test.db.dao;

class DaoUtils extends com.soldario.gps.test.database.dao.ValuesPutter {}
