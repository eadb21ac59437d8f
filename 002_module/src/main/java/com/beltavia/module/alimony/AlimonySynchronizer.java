package com.beltavia.module.alimony;

import com.beltavia.core.datamodel.DataElement;
import com.beltavia.core.domain.ChangeSource;
import com.beltavia.core.domain.data.DataContext;
import com.beltavia.core.domain.logging.LoggingContext;
import com.beltavia.core.domain.processor.ArrayParameter;
import com.beltavia.core.domain.processor.ProcessPoint;
import com.beltavia.core.domain.processor.ProcessorParameter;
import com.beltavia.core.domain.processor.ProcessorParameter.Nature;
import com.beltavia.core.domain.processor.ValueParameter;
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

    public enum AlimonyParam implements ProcessorParameter {

        srcPersonArray("srcPersonArray", Nature.INPUT),
        srcUUID("srcPersonArray.srcUUID", Nature.INPUT),
        srcPersonDetail("srcPersonArray.srcPersonDetail", Nature.INPUT, true, true),
        srcPartnerAlimonyType("srcPersonArray.srcPartnerAlimonyType", Nature.INPUT),
        srcPartnerAlimonyDetailArray("srcPersonArray.srcPartnerAlimonyDetailArray", Nature.INPUT),
        srcMonthlyAmount("srcPersonArray.srcPartnerAlimonyDetailArray.srcMonthlyAmount", Nature.INPUT),
        srcDateFrom("srcPersonArray.srcPartnerAlimonyDetailArray.srcDateFrom", Nature.INPUT),
        srcDateTo("srcPersonArray.srcPartnerAlimonyDetailArray.srcDateTo", Nature.INPUT),

        srcChildArray("srcChildArray", Nature.INPUT),
        srcChildAlimonyPersonUUID("srcChildArray.srcChildAlimonyPersonUUID", Nature.INPUT),
        srcChildAlimonyType("srcChildArray.srcChildAlimonyType", Nature.INPUT),
        destChildAlimonyRelationId("srcChildArray.destChildAlimonyRelationId", Nature.OUTPUT_DIRECT),
        destChildAlimonyPersonDetail("srcChildArray.destPersonDetail", Nature.OUTPUT_DIRECT, true, true),


        destPersonArray("destPersonArray", Nature.OUTPUT_DIRECT),
        destUUID("destPersonArray.destUUID", Nature.OUTPUT_DIRECT),
        destPersonUUID("destPersonArray.destPersonUUID", Nature.OUTPUT_DIRECT, true),
        destPersonDetail("destPersonArray.destPersonDetail", Nature.OUTPUT_DIRECT, true, true),
        destPartnerAlimonyType("destPersonArray.destPartnerAlimonyType", Nature.OUTPUT_DIRECT),
        destPartnerAlimonyDetailArray("destPersonArray.destPartnerAlimonyDetailArray", Nature.OUTPUT_DIRECT),
        destMonthlyAmount("destPersonArray.destPartnerAlimonyDetailArray.destMonthlyAmount", Nature.OUTPUT_DIRECT),
        destDateFrom("destPersonArray.destPartnerAlimonyDetailArray.destDateFrom", Nature.OUTPUT_DIRECT),
        destDateTo("destPersonArray.destPartnerAlimonyDetailArray.destDateTo", Nature.OUTPUT_DIRECT);

        private final String m_value;
        private final Nature m_nature;
        private final boolean m_optional;
        private final boolean m_list;

        private AlimonyParam(final String value, final Nature nature, final boolean optional, final boolean list) {
            m_value = value;
            m_nature = nature;
            m_optional = optional;
            m_list = list;
        }

        private AlimonyParam(final String value, final Nature nature, final boolean optional) {
            this(value, nature, optional, false);
        }

        private AlimonyParam(final String value, final Nature nature) {
            this(value, nature, nature == Nature.OUTPUT);
        }

        public static AlimonyParam fromName(final String name) {
            for (AlimonyParam challengeParam : values()) {
                if (challengeParam.m_value.equals(name)) {
                    return challengeParam;
                }
            }
            throw new IllegalArgumentException("Unknown argument name: " + name);
        }

        /** {@inheritDoc} */
        public Nature getNature() {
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

    private static class PartnerAlimonyDetail {
        public BigDecimal monthlyAmount;
        public Date dateFrom;
        public Date dateTo;
    }

    private static class ChildAlimony {
        public String personUuid;
        public String alimonyType;
        public DataElement child;
    }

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

        private void setAlimonyType(String alimonyType) {
            if (!alimonyType.equals(this.alimonyType)) {
                partnerDetails.clear();
            }
            this.alimonyType = alimonyType;
            for (int i = childEntries.size() - 1; i >= 0; i--) {
                if (!alimonyType.equals(childEntries.get(i).alimonyType)) {
                    childEntries.remove(i);
                }
            }
            selectedType = alimonyType;
        }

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
    protected void process(ProcessPoint processPoint, DataContext data, LoggingContext loggingCtx) {
        List<ChildAlimony> childAlimonies = new ArrayList<>();
        List<PersonAlimony> personAlimonies = new ArrayList<>();
        final ArrayParameter childArray = this.getArrayParam(AlimonyParam.srcChildArray);
        final List<DataElement> childArrayElements = (List<DataElement>) (List) childArray.getElements(data);
        for (final DataElement item : childArrayElements) {
            final DataContext childData = data.getChildContext(item);
            ChildAlimony child = new ChildAlimony();
            childAlimonies.add(child);
            child.child = item;
            child.personUuid = childArray.getString(childData, AlimonyParam.srcChildAlimonyPersonUUID);
            child.alimonyType = childArray.getString(childData, AlimonyParam.srcChildAlimonyType);
        }

        final ArrayParameter personArray = this.getArrayParam(AlimonyParam.srcPersonArray);
        final List<DataElement> personArrayElements = (List<DataElement>) (List) personArray.getElements(data);
        for (final DataElement item : personArrayElements) {
            final DataContext personData = data.getChildContext(item);
            PersonAlimony person = new PersonAlimony();
            personAlimonies.add(person);
            person.uuid = personArray.getString(personData, AlimonyParam.srcUUID);
            int personDetailCount = personArray.getOccurrenceCount(AlimonyParam.srcPersonDetail);
            for (int i=0; i < personDetailCount; i++ ) {
                person.personDetails.add(personArray.getValueParamOccurrence(AlimonyParam.srcPersonDetail, i ).getValue(personData));
            }

            person.alimonyType = personArray.getString(personData, AlimonyParam.srcPartnerAlimonyType);
            final ArrayParameter alimonyArray = personArray.getArrayParam(AlimonyParam.srcPartnerAlimonyDetailArray);
            final List<DataElement> alimonyArrayElements = (List<DataElement>) (List) alimonyArray.getElements(personData);
            for (final DataElement alimonyItem : alimonyArrayElements) {
                final DataContext alimonyData = personData.getChildContext(alimonyItem);
                PartnerAlimonyDetail detail = new PartnerAlimonyDetail();
                person.partnerDetails.add(detail);
                detail.monthlyAmount = alimonyArray.getBigDecimal(alimonyData, AlimonyParam.srcMonthlyAmount);
                detail.dateFrom = alimonyArray.getDate(alimonyData, AlimonyParam.srcDateFrom);
                detail.dateTo = alimonyArray.getDate(alimonyData, AlimonyParam.srcDateTo);
            }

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
            if ( person.hasBothTypes() ) {
                try {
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
        final ArrayParameter destPersonArray = this.getArrayParam(AlimonyParam.destPersonArray);

        resizeArray( destPersonArray, data, personAlimonies.size() );

        for ( int i = 0; i < personAlimonies.size(); i++ ) {
            final PersonAlimony person = personAlimonies.get( i );
            final DataContext personData = data.getChildContext( destPersonArray.getElement( data, i ) );
            person.relationId = destPersonArray.getString(personData, AlimonyParam.destUUID);
            int uuidCount = destPersonArray.getOccurrenceCount(AlimonyParam.destPersonDetail);
            for (int j = 0; j < Math.min(uuidCount,  person.personDetails.size()); j++ ) {
                destPersonArray.getValueParamOccurrence(AlimonyParam.destPersonDetail, j ).setValue(personData, person.personDetails.get(j),ChangeSource.MODEL);
            }

            destPersonArray.setParamValue(personData, AlimonyParam.destPartnerAlimonyType, person.alimonyType,ChangeSource.MODEL);
            destPersonArray.setParamValue(personData, AlimonyParam.destPersonUUID, person.uuid,ChangeSource.MODEL);
            final ArrayParameter alimonyArray = destPersonArray.getArrayParam(AlimonyParam.destPartnerAlimonyDetailArray);
            resizeArray( alimonyArray, personData, person.partnerDetails.size() );
            for (int j = 0; j < person.partnerDetails.size(); j++ ) {
                final DataContext alimonyData = personData.getChildContext( alimonyArray.getElement( personData, j ) );
                PartnerAlimonyDetail detail = person.partnerDetails.get(j);
                alimonyArray.setParamValue(alimonyData, AlimonyParam.destMonthlyAmount, detail.monthlyAmount , ChangeSource.MODEL);
                alimonyArray.setParamValue(alimonyData, AlimonyParam.destDateFrom, detail.dateFrom, ChangeSource.MODEL);
                alimonyArray.setParamValue(alimonyData, AlimonyParam.destDateTo, detail.dateTo, ChangeSource.MODEL);
            }
        }

        /* Jetzt noch die Liste der Kinder bearbeiten */
        Map<DataElement, PersonAlimony> childData = new HashMap<>();
        for ( PersonAlimony person : personAlimonies ) {
            for (ChildAlimony child : person.childEntries ) {
                childData.put(child.child, person);
            }
        }

        for (final DataElement item : (List<DataElement>) (List) childArray.getElements(data)) {
            PersonAlimony person = childData.get(item);
            if (person == null) {
                final DataContext childArrayData = data.getChildContext(item);
                childArray.setParamValue(childArrayData, AlimonyParam.destChildAlimonyRelationId, null, ChangeSource.MODEL);
                final int personDetailArrayCount = childArray.getOccurrenceCount(AlimonyParam.destChildAlimonyPersonDetail);
                for (int personDetailArrayIdx = 0; personDetailArrayIdx < personDetailArrayCount; personDetailArrayIdx++) {
                    final ValueParameter personDetailParamValue = childArray.getValueParamOccurrence(AlimonyParam.destChildAlimonyPersonDetail, personDetailArrayIdx);
                    personDetailParamValue.setValue(childArrayData, null, ChangeSource.MODEL);
                }
            }
        }

        for (final DataElement item : (List<DataElement>) (List) childArray.getElements(data)) {
            final PersonAlimony person = childData.get(item);
            if (person != null) {
                final DataContext childArrayData = data.getChildContext(item);
                childArray.setParamValue(childArrayData, AlimonyParam.destChildAlimonyRelationId, person.relationId, ChangeSource.MODEL);
                final int personDetailArrayCount = childArray.getOccurrenceCount(AlimonyParam.destChildAlimonyPersonDetail);
                for (int personDetailArrayIdx = 0; personDetailArrayIdx < Math.min(personDetailArrayCount, person.personDetails.size()); personDetailArrayIdx++) {
                    final ValueParameter personDetailParamValue = childArray.getValueParamOccurrence(AlimonyParam.destChildAlimonyPersonDetail, personDetailArrayIdx);
                    personDetailParamValue.setValue(childArrayData, person.personDetails.get(personDetailArrayIdx), ChangeSource.MODEL);
                }
            }
        }
    }

    /** Fügt am Ende Elemente an bzw. entfernt sie vom Ende, bis das Array die gewünschte Größe hat. */
    private void resizeArray(ArrayParameter arrayParam, DataContext personData, int size) {
        for (int i = arrayParam.getSize(personData); i < size; i++) {
            arrayParam.insertElement(personData, i, ChangeSource.MODEL);
        }

        for (int i = arrayParam.getSize(personData); i > size; i--) {
            arrayParam.removeElement(personData, i - 1, ChangeSource.MODEL);
        }
    }

    @Override
    protected ProcessorParameter findArgument(String argumentName) throws IllegalArgumentException {
        return AlimonyParam.fromName(argumentName);
    }

    @Override
    protected ProcessorParameter[] getArguments() {
        return AlimonyParam.values();
    }

}
