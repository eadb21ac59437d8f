/*
 * Synchronizes a source list of persons and their partner alimony rows into a destination person
 * list, and links child entries to those destination rows. process first reads the child list and
 * then the person list into the PersonAlimony, PartnerAlimonyDetail and ChildAlimony holders,
 * attaching each child to the persons whose UUID it names. It then settles every person on a
 * single type, "paid" or "received", splitting a person that carries both into two rows. Next it
 * writes the result over the destination list, and finally it clears or fills the relation fields
 * of each child entry. AlimonyParam supplies the argument paths through findArgument and
 * getArguments.
 */
package com.beltavia.module.alimony;

import com.beltavia.core.datamodel.ModelRef;
import com.beltavia.core.domain.ValueSource;
import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.event.ProcessingContext;
import com.beltavia.core.domain.processor.ArrayParam;
import com.beltavia.core.domain.processor.ProcessorInput;
import com.beltavia.core.domain.processor.ProcessorArgument;
import com.beltavia.core.domain.processor.ProcessorArgument.ArgumentNature;
import com.beltavia.core.domain.processor.ValueParam;
import com.beltavia.core.domain.processor.impl.AbstractProcessor;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Verbindet die Partner-Alimony-Liste mit der Zielliste der Personen und mit den Einträgen in ChildAlimonyType.
 * 
 * Die Partner-Alimony-Liste (origin) ist die führende Liste. Von hier aus werden die Daten für die Zielliste und ChildAlimonyType gesetzt.
 * Kindereinträge ohne zugehörige Person werden geleert.
 * 
 */
public class AlimonySynchronizer extends AbstractProcessor {
    /** Name dieses Automatismus. */
    public static final String ALIMONY_SYNCHRONIZER_NAME = "alimonySynchronizer"; //$NON-NLS-1$


    private static final Logger LOG = LoggerFactory.getLogger(AlimonySynchronizer.class);

    /**
     * Arguments of this processor; each value is a dotted path whose leading segments match the
     * array argument it is read through. The two-argument constructor makes an argument optional
     * only when its nature is OUTPUT, which no constant uses, so every constant built that way is
     * required; the three-argument form leaves the list flag false.
     */
    public enum AlimonyParam implements ProcessorArgument {

        srcPersonArray("srcPersonArray", ArgumentNature.INPUT),
        srcUUID("srcPersonArray.srcUUID", ArgumentNature.INPUT),
        /**
         * Optional and multi-valued: process reads every occurrence of it per person, so a person
         * can carry several detail values, which are copied in order to destPersonDetail and to
         * the matched child entries.
         */
        srcPersonDetail("srcPersonArray.srcPersonDetail", ArgumentNature.INPUT, true, true),
        srcPartnerAlimonyType("srcPersonArray.srcPartnerAlimonyType", ArgumentNature.INPUT),
        srcPartnerAlimonyDetailArray("srcPersonArray.srcPartnerAlimonyDetailArray", ArgumentNature.INPUT),
        srcMonthlyAmount("srcPersonArray.srcPartnerAlimonyDetailArray.srcMonthlyAmount", ArgumentNature.INPUT),
        srcDateFrom("srcPersonArray.srcPartnerAlimonyDetailArray.srcDateFrom", ArgumentNature.INPUT),
        srcDateTo("srcPersonArray.srcPartnerAlimonyDetailArray.srcDateTo", ArgumentNature.INPUT),

        srcChildArray("srcChildArray", ArgumentNature.INPUT),
        srcChildAlimonyPersonUUID("srcChildArray.srcChildAlimonyPersonUUID", ArgumentNature.INPUT),
        srcChildAlimonyType("srcChildArray.srcChildAlimonyType", ArgumentNature.INPUT),
        /**
         * Receives, per child entry, the destUUID read from the destination person row the child
         * is matched to, or null when the child matches no person.
         */
        destChildAlimonyRelationId("srcChildArray.destChildAlimonyRelationId", ArgumentNature.OUTPUT_DIRECT),
        destChildAlimonyPersonDetail("srcChildArray.destPersonDetail", ArgumentNature.OUTPUT_DIRECT, true, true),


        destPersonArray("destPersonArray", ArgumentNature.OUTPUT_DIRECT),
        destUUID("destPersonArray.destUUID", ArgumentNature.OUTPUT_DIRECT),
        /**
         * Optional but single-valued; receives the source UUID, so both rows of a split person get
         * the same value.
         */
        destPersonUUID("destPersonArray.destPersonUUID", ArgumentNature.OUTPUT_DIRECT, true),
        destPersonDetail("destPersonArray.destPersonDetail", ArgumentNature.OUTPUT_DIRECT, true, true),
        destPartnerAlimonyType("destPersonArray.destPartnerAlimonyType", ArgumentNature.OUTPUT_DIRECT),
        destPartnerAlimonyDetailArray("destPersonArray.destPartnerAlimonyDetailArray", ArgumentNature.OUTPUT_DIRECT),
        destMonthlyAmount("destPersonArray.destPartnerAlimonyDetailArray.destMonthlyAmount", ArgumentNature.OUTPUT_DIRECT),
        destDateFrom("destPersonArray.destPartnerAlimonyDetailArray.destDateFrom", ArgumentNature.OUTPUT_DIRECT),
        destDateTo("destPersonArray.destPartnerAlimonyDetailArray.destDateTo", ArgumentNature.OUTPUT_DIRECT);

        private final String m_value;
        private final ArgumentNature m_nature;
        private final boolean m_optional;
        private final boolean m_list;

        private AlimonyParam(final String value, final ArgumentNature nature, final boolean optional, final boolean list) {
            m_value = value;
            m_nature = nature;
            m_optional = optional;
            m_list = list;
        }

        private AlimonyParam(final String value, final ArgumentNature nature, final boolean optional) {
            this(value, nature, optional, false);
        }

        private AlimonyParam(final String value, final ArgumentNature nature) {
            this(value, nature, nature == ArgumentNature.OUTPUT);
        }

        /**
         * Looks up by path string, not by constant name; for example
         * "srcChildArray.destPersonDetail" yields destChildAlimonyPersonDetail. An unknown path
         * throws IllegalArgumentException, which findArgument passes on.
         */
        public static AlimonyParam fromName(final String name) {
            for (AlimonyParam challengeParam : values()) {
                if (challengeParam.m_value.equals(name)) {
                    return challengeParam;
                }
            }
            throw new IllegalArgumentException("Unknown argument name: " + name);
        }

        /** {@inheritDoc} */
        public ArgumentNature getNature() {
            return m_nature;
        }

        /** {@inheritDoc} */
        public boolean isOptional() {
            return m_optional;
        }

        public boolean allowMultipleEntries()  {
            return m_list;
        }
    }

    /**
     * One partner alimony row; its three values are copied unchanged from the source detail array
     * to the destination one.
     */
    private static class PartnerAlimonyDetail {
        public BigDecimal monthlyAmount;
        public Date dateFrom;
        public Date dateTo;
    }

    /**
     * A child entry as read from the child array; child is the entry reference, used later as the
     * key that ties the entry back to its matched person.
     */
    private static class ChildAlimony {
        public String personUuid;
        public String alimonyType;
        public ModelRef child;
    }

    /**
     * Working copy of one person: its source data, the child entries naming its UUID, and
     * relationId, which is read from the destination row at the same index while writing.
     */
    private static class PersonAlimony implements Cloneable {

        private final static String RECEIVED = "received"; //$NON-NLS-1$
        private final static String PAID = "paid"; //$NON-NLS-1$

        public String uuid;
        public String relationId;
        public List<Object> personDetails = new ArrayList<>();
        public String alimonyType;
        public List<PartnerAlimonyDetail> partnerDetails = new ArrayList<>();
        public List<ChildAlimony> childEntries = new ArrayList<>();
        public String selectedType;

        /**
         * True when "paid" and "received" both occur across the person's own type and its
         * children's types; any other value or null counts for neither.
         */
        public boolean hasBothTypes() {
            boolean paid = PAID.equals(alimonyType);
            boolean received = RECEIVED.equals(alimonyType);
            for (ChildAlimony child : childEntries) {
                paid |= PAID.equals(child.alimonyType);
                received |= RECEIVED.equals(child.alimonyType);
            }
            return paid && received;
        }

        public void markPaid() {
            setAlimonyType(PAID);
        }


        public void markReceived() {
            setAlimonyType(RECEIVED);
        }

        /**
         * Fixes the person to one type. Partner rows are dropped when the person's own type
         * differs, and child entries of any other type, null included, are removed. Example: own
         * type "received" with two partner rows and children "paid" and "received";
         * setAlimonyType("paid") clears both rows and keeps only the "paid" child.
         */
        private void setAlimonyType(String alimonyType) {
            if (!alimonyType.equals(this.alimonyType)) {
                partnerDetails.clear();
            }
            this.alimonyType = alimonyType;
            // Iterates backwards so that removing by index does not skip the entry that follows.
            for (int i = childEntries.size() - 1; i >= 0; i--) {
                if (!alimonyType.equals(childEntries.get(i).alimonyType)) {
                    childEntries.remove(i);
                }
            }
            selectedType = alimonyType;
        }

        /**
         * Adopts the single type found in the own type or the children, e.g. own type null and one
         * child "paid" gives alimonyType "paid". If neither value occurs, alimonyType keeps what
         * it held and selectedType becomes null. Partner rows and children stay as they are.
         */
        public void resolveType() {
            boolean paid = PAID.equals(alimonyType);
            boolean received = RECEIVED.equals(alimonyType);
            for (ChildAlimony child : childEntries) {
                paid |= PAID.equals(child.alimonyType);
                received |= RECEIVED.equals(child.alimonyType);
            }

            if (paid && received) {
                throw new IllegalStateException("More than one alimony type exists"); //$NON-NLS-1$
            }
            selectedType = null;

            if (paid) {
                alimonyType = PAID;
                selectedType = PAID;
            } else if (received) {
                alimonyType = RECEIVED;
                selectedType = RECEIVED;
            }
        }

        @Override
        public Object clone() throws CloneNotSupportedException {
            PersonAlimony result = new PersonAlimony();
            result.uuid = uuid;
            result.relationId = relationId;
            result.personDetails.addAll(personDetails);
            result.alimonyType = alimonyType;
            result.partnerDetails.addAll(partnerDetails);
            result.childEntries.addAll(childEntries);
            return result;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void process(ProcessorInput processPoint, DomainContext data, ProcessingContext loggingCtx) {
        // Children are collected before persons so that each person can pick up its children while
        // it is being read.
        List<ChildAlimony> childAlimonies = new ArrayList<>();
        List<PersonAlimony> personAlimonies = new ArrayList<>();
        final ArrayParam childArray = this.getArrayParam(AlimonyParam.srcChildArray);
        final List<ModelRef> childArrayElements = (List<ModelRef>) (List) childArray.getEntryRefs(data);
        for (final ModelRef item : childArrayElements) {
            final DomainContext childData = data.getChild(item);
            ChildAlimony child = new ChildAlimony();
            childAlimonies.add(child);
            child.child = item;
            child.personUuid = childArray.getString(childData, AlimonyParam.srcChildAlimonyPersonUUID);
            child.alimonyType = childArray.getString(childData, AlimonyParam.srcChildAlimonyType);
        }

        final ArrayParam personArray = this.getArrayParam(AlimonyParam.srcPersonArray);
        final List<ModelRef> personArrayElements = (List<ModelRef>) (List) personArray.getEntryRefs(data);
        for (final ModelRef item : personArrayElements) {
            final DomainContext personData = data.getChild(item);
            PersonAlimony person = new PersonAlimony();
            personAlimonies.add(person);
            person.uuid = personArray.getString(personData, AlimonyParam.srcUUID);
            // The count comes from the parameter definition, not from the data, so every person is
            // read with the same number of detail values.
            int personDetailCount = personArray.getOccurrenceCount(AlimonyParam.srcPersonDetail);
            for (int i=0; i < personDetailCount; i++ ) {
                person.personDetails.add(personArray.getValueParamOccurrence(AlimonyParam.srcPersonDetail, i ).getValue(personData));
            }

            person.alimonyType = personArray.getString(personData, AlimonyParam.srcPartnerAlimonyType);
            final ArrayParam alimonyArray = personArray.getArrayParam(AlimonyParam.srcPartnerAlimonyDetailArray);
            final List<ModelRef> alimonyArrayElements = (List<ModelRef>) (List) alimonyArray.getEntryRefs(personData);
            for (final ModelRef alimonyItem : alimonyArrayElements) {
                final DomainContext alimonyData = personData.getChild(alimonyItem);
                PartnerAlimonyDetail detail = new PartnerAlimonyDetail();
                person.partnerDetails.add(detail);
                detail.monthlyAmount = alimonyArray.getDecimal(alimonyData, AlimonyParam.srcMonthlyAmount);
                detail.dateFrom = alimonyArray.getDate(alimonyData, AlimonyParam.srcDateFrom);
                detail.dateTo = alimonyArray.getDate(alimonyData, AlimonyParam.srcDateTo);
            }

            // Matching is by exact UUID string: a child with a null UUID or naming no person stays
            // unattached, and one naming a UUID shared by several persons is attached to each.
            for (ChildAlimony child : childAlimonies) {
                if ((child.personUuid != null) && child.personUuid.equals(person.uuid)) {
                    person.childEntries.add(child);
                }
            }
        }

        /* Personen, bei denen sowohl "paid" als auch "received" vorkommt, werden gesplittet:
         * der ursprüngliche Eintrag erhält "received", eine Kopie dahinter erhält "paid".
         * Alle anderen erhalten den einzigen vorkommenden Typ.
         */
        List<PersonAlimony> org = new ArrayList<>(personAlimonies);
        personAlimonies.clear();
        for( final PersonAlimony person : org ) {
            personAlimonies.add( person );
            // For sources A (both types) and B, the list becomes A as received, A's copy as paid,
            // then B, so every later person moves one destination index down.
            if ( person.hasBothTypes() ) {
                try {
                    // The copy is taken before markReceived, so the paid row still has all partner
                    // rows and children to filter from.
                    PersonAlimony paid = (PersonAlimony)person.clone();

                    person.markReceived();
                    paid.markPaid();

                    personAlimonies.add( paid );
                } catch ( CloneNotSupportedException e ) {
                    // empty
                }
            }
            else {
                person.resolveType();
            }
        }

        /* Person-UUID, Personendetails und Alimony-Daten in die Zielliste schreiben. Es wird immer von der Quellliste ausgegangen. */
        final ArrayParam destPersonArray = this.getArrayParam(AlimonyParam.destPersonArray);

        // Exactly one destination row per resulting person: existing rows are reused by index and
        // surplus rows at the end are removed.
        resizeArray( destPersonArray, data, personAlimonies.size() );

        for ( int i = 0; i < personAlimonies.size(); i++ ) {
            final PersonAlimony person = personAlimonies.get( i );
            final DomainContext personData = data.getChild( destPersonArray.getRef( data, i ) );
            // Read before anything is written, so relationId is the identifier of whichever row
            // sits at this index; the child pass below copies it.
            person.relationId = destPersonArray.getString(personData, AlimonyParam.destUUID);
            int uuidCount = destPersonArray.getOccurrenceCount(AlimonyParam.destPersonDetail);
            // Only as many values as both the destination definition and the source list provide
            // are written; further destination occurrences keep their old values.
            for (int j = 0; j < Math.min(uuidCount,  person.personDetails.size()); j++ ) {
                destPersonArray.getValueParamOccurrence(AlimonyParam.destPersonDetail, j ).setValue(personData, person.personDetails.get(j),ValueSource.MODEL);
            }

            destPersonArray.setValue(personData, AlimonyParam.destPartnerAlimonyType, person.alimonyType,ValueSource.MODEL);
            destPersonArray.setValue(personData, AlimonyParam.destPersonUUID, person.uuid,ValueSource.MODEL);
            final ArrayParam alimonyArray = destPersonArray.getArrayParam(AlimonyParam.destPartnerAlimonyDetailArray);
            // Sized to the person's partner rows, which is zero after setAlimonyType cleared them
            // on a type switch, removing all old rows.
            resizeArray( alimonyArray, personData, person.partnerDetails.size() );
            for (int j = 0; j < person.partnerDetails.size(); j++ ) {
                final DomainContext alimonyData = personData.getChild( alimonyArray.getRef( personData, j ) );
                PartnerAlimonyDetail detail = person.partnerDetails.get(j);
                alimonyArray.setValue(alimonyData, AlimonyParam.destMonthlyAmount, detail.monthlyAmount , ValueSource.MODEL);
                alimonyArray.setValue(alimonyData, AlimonyParam.destDateFrom, detail.dateFrom, ValueSource.MODEL);
                alimonyArray.setValue(alimonyData, AlimonyParam.destDateTo, detail.dateTo, ValueSource.MODEL);
            }
        }

        /* Jetzt noch die Liste der Kinder bearbeiten */
        Map<ModelRef, PersonAlimony> childData = new HashMap<>();
        for ( PersonAlimony person : personAlimonies ) {
            for (ChildAlimony child : person.childEntries ) {
                childData.put(child.child, person);
            }
        }

        // Clearing is a separate pass before filling: children never matched, or dropped from
        // every person by the type split, lose their relation id and all person detail values.
        for (final ModelRef item : (List<ModelRef>) (List) childArray.getEntryRefs(data)) {
            PersonAlimony person = childData.get(item);
            if (person == null) {
                final DomainContext childArrayData = data.getChild(item);
                childArray.setValue(childArrayData, AlimonyParam.destChildAlimonyRelationId, null, ValueSource.MODEL);
                final int personDetailArrayCount = childArray.getOccurrenceCount(AlimonyParam.destChildAlimonyPersonDetail);
                for (int personDetailArrayIdx = 0; personDetailArrayIdx < personDetailArrayCount; personDetailArrayIdx++) {
                    final ValueParam personDetailParamValue = childArray.getValueParamOccurrence(AlimonyParam.destChildAlimonyPersonDetail, personDetailArrayIdx);
                    personDetailParamValue.setValue(childArrayData, null, ValueSource.MODEL);
                }
            }
        }

        for (final ModelRef item : (List<ModelRef>) (List) childArray.getEntryRefs(data)) {
            final PersonAlimony person = childData.get(item);
            if (person != null) {
                final DomainContext childArrayData = data.getChild(item);
                childArray.setValue(childArrayData, AlimonyParam.destChildAlimonyRelationId, person.relationId, ValueSource.MODEL);
                final int personDetailArrayCount = childArray.getOccurrenceCount(AlimonyParam.destChildAlimonyPersonDetail);
                // Same bound as for destination persons: occurrences beyond the shorter of
                // definition count and source list keep their previous value.
                for (int personDetailArrayIdx = 0; personDetailArrayIdx < Math.min(personDetailArrayCount, person.personDetails.size()); personDetailArrayIdx++) {
                    final ValueParam personDetailParamValue = childArray.getValueParamOccurrence(AlimonyParam.destChildAlimonyPersonDetail, personDetailArrayIdx);
                    personDetailParamValue.setValue(childArrayData, person.personDetails.get(personDetailArrayIdx), ValueSource.MODEL);
                }
            }
        }
    }

    /** Fügt am Ende Elemente an bzw. entfernt sie vom Ende, bis das Array die gewünschte Größe hat. */
    private void resizeArray(ArrayParam arrayParam, DomainContext personData, int size) {
        // Appends at the end while too short, then removes the last entry while too long. Example:
        // size 3 and target 1 removes index 2, then index 1; target 5 adds indexes 3 and 4.
        for (int i = arrayParam.size(personData); i < size; i++) {
            arrayParam.addItem(personData, i, ValueSource.MODEL);
        }

        for (int i = arrayParam.size(personData); i > size; i--) {
            arrayParam.removeEntry(personData, i - 1, ValueSource.MODEL);
        }
    }

    @Override
    protected ProcessorArgument findArgument(String argumentName) throws IllegalArgumentException {
        // Resolves by path string; an unknown name throws IllegalArgumentException from fromName.
        return AlimonyParam.fromName(argumentName);
    }

    @Override
    protected ProcessorArgument[] getArguments() {
        return AlimonyParam.values();
    }

}
