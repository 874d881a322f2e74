package kd.bos.olap.dataSources;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.olap.metadata.MemberStorageTypes;

/** Stand-in for the OLAP client: a member with its storage type and aggregation factors. */
public class MemberMetadataItem extends MetadataItem {

    private static final long serialVersionUID = 1L;

    private MemberStorageTypes storageType = MemberStorageTypes.Stored;
    private List<AggFactorMetadataItem> factors = new ArrayList<>();

    public MemberMetadataItem(String name) {
        super(name);
    }

    public MemberStorageTypes getStorageType() {
        return storageType;
    }

    public void setStorageType(MemberStorageTypes storageType) {
        this.storageType = storageType;
    }

    public List<AggFactorMetadataItem> getFactors() {
        return factors;
    }

    public void setFactors(List<AggFactorMetadataItem> factors) {
        this.factors = new ArrayList<>(factors);
    }

    /** Sets the factors, keeping the first factor of each member and none naming this member. */
    public void repairFactors(List<AggFactorMetadataItem> factors) {
        Set<String> seen = new HashSet<>();
        seen.add(getName());
        List<AggFactorMetadataItem> kept = new ArrayList<>();
        for (AggFactorMetadataItem factor : factors) {
            if (seen.add(factor.getMember())) {
                kept.add(factor);
            }
        }
        this.factors = kept;
    }
}
