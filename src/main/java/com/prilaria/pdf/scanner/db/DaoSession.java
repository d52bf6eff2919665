/*
 * Gives each session its own DocDao, built from a copy of the master's DocDao config with the
 * requested identity scope, and registers it under Doc so the session's generic entity calls reach
 * it.
 */
package com.prilaria.pdf.scanner.db;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.prilaria.pdf.scanner.comom.Doc;

import com.prilaria.pdf.scanner.db.DocDao;

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig docDaoConfig;

    private final DocDao docDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloned so that each session initializes its own identity scope instead of sharing cached
        // entities through the master's config object.
        docDaoConfig = daoConfigMap.get(DocDao.class).clone();
        docDaoConfig.initIdentityScope(type);

        docDao = new DocDao(docDaoConfig, this);

        registerDao(Doc.class, docDao);
    }
    
    public DocDao getDocDao() {
        return docDao;
    }

}
