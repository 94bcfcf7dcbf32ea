/*
 * Supplies the application's PlatformTransactionManager as a Spring FactoryBean. The container
 * registers what getObject returns, a JDBC DataSourceTransactionManager over the autowired
 * DataSource, under the type PlatformTransactionManager. @EnableTransactionManagement turns on the
 * annotation-driven transactions that use that manager.
 */
package com.teltavo.spring;

import javax.sql.DataSource;

import org.springframework.beans.factory.FactoryBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.stereotype.Component;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.annotation.EnableTransactionManagement;

@Component
@EnableTransactionManagement
public class TransactionManagerFactoryBean implements FactoryBean<PlatformTransactionManager> {

    @Autowired
    private DataSource                  dataSource;

    /* (non-Javadoc)
     * @see org.springframework.beans.factory.FactoryBean#getObject()
     */
    @Override
    public PlatformTransactionManager getObject() throws Exception {
        DataSourceTransactionManager dataSourceTransactionManager = new DataSourceTransactionManager(dataSource);
        // If the commit throws, a rollback is attempted on the transaction rather than leaving it
        // unresolved.
        dataSourceTransactionManager.setRollbackOnCommitFailure(true);
        return dataSourceTransactionManager;
    }

    /* (non-Javadoc)
     * @see org.springframework.beans.factory.FactoryBean#getObjectType()
     */
    @Override
    public Class<?> getObjectType() {
        return PlatformTransactionManager.class;
    }

}
