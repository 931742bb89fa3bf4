// Stand-in for the Baidu track (鹰眼) SDK's Trace: the track service id and the entity (worker) it records.
package com.baidu.trace;

public class Trace {
    private final long serviceId;
    private final String entityName;

    public Trace(long serviceId, String entityName, boolean isNeedObjectStorage) {
        this.serviceId = serviceId;
        this.entityName = entityName;
    }

    public String getEntityName() {
        return entityName;
    }

    @Override
    public String toString() {
        return "Trace[serviceId=" + serviceId + ", entityName=" + entityName + "]";
    }
}
