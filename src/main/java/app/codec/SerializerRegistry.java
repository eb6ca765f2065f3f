/*
 * Pairs a long, fixed list of classes with encoder singletons, and also serves as a ByteConverter
 * tagged by an int type. configure feeds every pairing into an EncoderSetup in the same order each
 * time. Each encoder is read through its class's INSTANCE field, and that read initializes the
 * class, running any static block it has. getInstance lazily creates a shared type-0 instance in
 * sInstance, while TYPE_ONE to TYPE_THREE are created eagerly for tags 1 to 3.
 */
package app.codec;

import app.collections.MapUtils;
import app.collections.SetBuilders;
import app.encoderconfig.EncoderSetup;
import app.support.SupportType;
import app.transport.ByteConverter;

public final class SerializerRegistry implements ByteConverter {
    /**
     * Stays null until getInstance runs. Because getInstance returns nothing, callers read this
     * field afterwards.
     */
    public static SerializerRegistry sInstance;

    /**
     * Reads only static singletons and never this instance's type, so every SerializerRegistry
     * configures a setup in exactly the same way.
     */
    public void configure(EncoderSetup config) {
        // Most records pair with an encoder named after them. The entries below that break this
        // pattern are noted where they occur.
        config.register(AnchorRecord.class, AnchorRecordEncoder.INSTANCE);
        config.register(BalanceRecord.class, BalanceRecordEncoder.INSTANCE);
        config.register(BeaconRecord.class, BeaconRecordEncoder.INSTANCE);
        config.register(BridgeRecord.class, BridgeRecordEncoder.INSTANCE);
        config.register(CanopyRecord.class, CanopyRecordEncoder.INSTANCE);
        config.register(CargoRecord.class, CargoRecordEncoder.INSTANCE);
        config.register(CircuitRecord.class, CircuitRecordEncoder.INSTANCE);
        config.register(ClusterRecord.class, ClusterRecordEncoder.INSTANCE);
        // CompassRecord is served by ContentLambda, not by an encoder named after the record.
        config.register(CompassRecord.class, ContentLambda.INSTANCE);
        config.register(ContourRecord.class, ContourRecordEncoder.INSTANCE);
        config.register(CrestRecord.class, CrestRecordEncoder.INSTANCE);
        // ConverterRegistrarOne's encode throws on every call. Touching its INSTANCE also runs its
        // static block, which registers a two-level SampleModel descriptor with HashCombiner.
        config.register(DeltaRecord.class, ConverterRegistrarOne.INSTANCE);
        config.register(DepotRecord.class, DepotRecordEncoder.INSTANCE);
        // DriftRecord pairs with FunctionSlotB, while EmberRecord, two entries down, pairs with
        // FunctionSlotA.
        config.register(DriftRecord.class, FunctionSlotB.INSTANCE);
        config.register(EchoRecord.class, EchoRecordEncoder.INSTANCE);
        config.register(EmberRecord.class, FunctionSlotA.INSTANCE);
        config.register(FacetRecord.class, FacetRecordEncoder.INSTANCE);
        config.register(FerryRecord.class, FerryRecordEncoder.INSTANCE);
        config.register(FiberRecord.class, FiberRecordEncoder.INSTANCE);
        config.register(FlareRecord.class, FlareRecordEncoder.INSTANCE);
        config.register(ForgeRecord.class, ForgeRecordEncoder.INSTANCE);
        config.register(GableRecord.class, GableRecordEncoder.INSTANCE);
        config.register(GarnetRecord.class, GarnetRecordEncoder.INSTANCE);
        config.register(GlacierRecord.class, GlacierRecordEncoder.INSTANCE);
        config.register(GroveRecord.class, GroveRecordEncoder.INSTANCE);
        config.register(HarborRecord.class, HarborRecordEncoder.INSTANCE);
        config.register(HavenRecord.class, HavenRecordEncoder.INSTANCE);
        config.register(HelixRecord.class, HelixRecordEncoder.INSTANCE);
        config.register(HorizonRecord.class, HorizonRecordEncoder.INSTANCE);
        config.register(InletRecord.class, InletRecordEncoder.INSTANCE);
        config.register(IslandRecord.class, IslandRecordEncoder.INSTANCE);
        // JunctionRecord pairs with DragResizeLambda.
        config.register(JunctionRecord.class, DragResizeLambda.INSTANCE);
        // From here on, the table also covers helper classes such as VisibleBounds, CursorHandles
        // and SelectionHandles, not only records.
        config.register(VisibleBounds.class, VisibleBoundsEncoder.INSTANCE);
        // Reading this INSTANCE initializes PrimitiveArrayConverterRegistrarTwo, whose static
        // block registers a four-level SampleModel descriptor. Its encode always throws.
        config.register(KernelRecord.class, PrimitiveArrayConverterRegistrarTwo.INSTANCE);
        // ConverterRegistrarThree also throws from encode, and registers a three-level descriptor
        // when it is first initialized.
        config.register(CursorHandles.class, ConverterRegistrarThree.INSTANCE);
        config.register(LocalValueReader.class, LocalValueReaderEncoder.INSTANCE);
        // SetBuilders and MapUtils come from app.collections rather than from this package.
        config.register(SetBuilders.class, SetBuildersEncoder.INSTANCE);
        config.register(MapUtils.class, MapUtilsEncoder.INSTANCE);
        config.register(SelectionHandles.class, SelectionHandlesEncoder.INSTANCE);
        config.register(LagoonRecord.class, LagoonRecordEncoder.INSTANCE);
        // LanternRecord pairs with PermsWrite.
        config.register(LanternRecord.class, PermsWrite.INSTANCE);
        config.register(LedgerRecord.class, LedgerRecordEncoder.INSTANCE);
        config.register(MarbleRecord.class, MarbleRecordEncoder.INSTANCE);
        config.register(MeadowRecord.class, MeadowRecordEncoder.INSTANCE);
        config.register(MirrorRecord.class, MirrorRecordEncoder.INSTANCE);
        config.register(CollectionRemoveHelper.class, CollectionRemoveHelperEncoder.INSTANCE);
        config.register(NebulaRecord.class, NebulaRecordEncoder.INSTANCE);
        config.register(HashTableOps.class, HashTableOpsEncoder.INSTANCE);
        config.register(CollectionSorter.class, CollectionSorterEncoder.INSTANCE);
        config.register(EntryEqualityHelperThree.class, EntryEqualityHelperThreeEncoder.INSTANCE);
        config.register(TextJoiner.class, TextJoinerEncoder.INSTANCE);
        config.register(OrbitRecord.class, OrbitRecordEncoder.INSTANCE);
        config.register(LanguageValidator.class, LanguageValidatorEncoder.INSTANCE);
        config.register(CollectionItemInfoHelper.class, CollectionItemInfoHelperEncoder.INSTANCE);
        config.register(BitMixer.class, BitMixerEncoder.INSTANCE);
        config.register(BitInterleaver.class, BitInterleaverEncoder.INSTANCE);
        config.register(PebbleRecord.class, PebbleRecordEncoder.INSTANCE);
        config.register(PrairieRecord.class, PrairieRecordEncoder.INSTANCE);
        config.register(PrismRecord.class, PrismRecordEncoder.INSTANCE);
        config.register(QuarryRecord.class, QuarryRecordEncoder.INSTANCE);
        config.register(QuillRecord.class, QuillRecordEncoder.INSTANCE);
        config.register(IdentityFunctions.class, IdentityFunctionsEncoder.INSTANCE);
        config.register(RavineRecord.class, RavineRecordEncoder.INSTANCE);
        config.register(ReefRecord.class, ReefRecordEncoder.INSTANCE);
        config.register(ListRemoveHelper.class, ListRemoveHelperEncoder.INSTANCE);
        config.register(QueuedTask.class, QueuedTaskEncoder.INSTANCE);
        config.register(InferenceEventRecord.class, InferenceEventRecordEncoder.INSTANCE);
        config.register(DetectionSourceKey.class, DetectionSourceKeyEncoder.INSTANCE);
        config.register(RidgeRecord.class, RidgeRecordEncoder.INSTANCE);
        config.register(EntryEqualityHelper.class, EntryEqualityHelperEncoder.INSTANCE);
        config.register(SaddleRecord.class, SaddleRecordEncoder.INSTANCE);
        config.register(SignalRecord.class, SignalRecordEncoder.INSTANCE);
        config.register(SpireRecord.class, SpireRecordEncoder.INSTANCE);
        config.register(SummitRecord.class, SummitRecordEncoder.INSTANCE);
        config.register(TerraceRecord.class, TerraceRecordEncoder.INSTANCE);
        config.register(ThicketRecord.class, ThicketRecordEncoder.INSTANCE);
        config.register(TimberRecord.class, TimberRecordEncoder.INSTANCE);
        config.register(TundraRecord.class, TundraRecordEncoder.INSTANCE);
        config.register(MapRemoveHelper.class, MapRemoveHelperEncoder.INSTANCE);
        config.register(ValleyRecord.class, ValleyRecordEncoder.INSTANCE);
        config.register(VaultRecord.class, VaultRecordEncoder.INSTANCE);
        config.register(VertexRecord.class, VertexRecordEncoder.INSTANCE);
        config.register(WharfRecord.class, WharfRecordEncoder.INSTANCE);
        config.register(WillowRecord.class, WillowRecordEncoder.INSTANCE);
        config.register(ZenithRecord.class, ZenithRecordEncoder.INSTANCE);
        config.register(AtlasRecord.class, AtlasRecordEncoder.INSTANCE);
        config.register(BasinRecord.class, BasinRecordEncoder.INSTANCE);
        config.register(CableIcons.class, CableIconsEncoder.INSTANCE);
        // CedarRecord pairs with ArityLambda.
        config.register(CedarRecord.class, ArityLambda.INSTANCE);
        config.register(TextIconCache.class, TextIconCacheEncoder.INSTANCE);
        config.register(VectorIconCache.class, VectorIconCacheEncoder.INSTANCE);
        config.register(CableIconCache.class, CableIconCacheEncoder.INSTANCE);
        config.register(CoralRecord.class, CoralRecordEncoder.INSTANCE);
        config.register(DuneRecord.class, DuneRecordEncoder.INSTANCE);
        config.register(EstuaryRecord.class, EstuaryRecordEncoder.INSTANCE);
        config.register(FieldReader.class, FieldReaderEncoder.INSTANCE);
        config.register(FjordRecord.class, FjordRecordEncoder.INSTANCE);
        config.register(GeyserRecord.class, GeyserRecordEncoder.INSTANCE);
        config.register(LongArrayCopier.class, LongArrayCopierEncoder.INSTANCE);
        config.register(PersistPositionLambda.class, PersistPositionLambdaEncoder.INSTANCE);
        config.register(HeathRecord.class, HeathRecordEncoder.INSTANCE);
        config.register(KnollRecord.class, KnollRecordEncoder.INSTANCE);
        config.register(MlIcons.class, MlIconsEncoder.INSTANCE);
        config.register(ArrowDropDownIcons.class, ArrowDropDownIconsEncoder.INSTANCE);
        config.register(LedgeRecord.class, LedgeRecordEncoder.INSTANCE);
        config.register(MesaRecord.class, MesaRecordEncoder.INSTANCE);
        config.register(MossRecord.class, MossRecordEncoder.INSTANCE);
        config.register(OasisRecord.class, OasisRecordEncoder.INSTANCE);
        config.register(PlateauRecord.class, PlateauRecordEncoder.INSTANCE);
        // SupportType is the only class in the table imported from app.support.
        config.register(SupportType.class, SupportTypeEncoder.INSTANCE);
        config.register(CachedProjection.class, CachedProjectionEncoder.INSTANCE);
        config.register(PackedSizeUtil.class, PackedSizeUtilEncoder.INSTANCE);
        config.register(RapidsRecord.class, RapidsRecordEncoder.INSTANCE);
        config.register(ShoalRecord.class, ShoalRecordEncoder.INSTANCE);
        config.register(SteppeRecord.class, SteppeRecordEncoder.INSTANCE);
        config.register(ArrayUtils.class, ArrayUtilsEncoder.INSTANCE);
        config.register(StrandRecord.class, StrandRecordEncoder.INSTANCE);
        config.register(TidalRecord.class, TidalRecordEncoder.INSTANCE);
        config.register(ThornRecord.class, ThornRecordEncoder.INSTANCE);
        config.register(NullSafeEquals.class, NullSafeEqualsEncoder.INSTANCE);
        config.register(UplandRecord.class, UplandRecordEncoder.INSTANCE);
        // TraceSections is the last entry, so it is registered after every other pairing.
        config.register(TraceSections.class, TraceSectionsEncoder.INSTANCE);
    }

    @Override
    public Object toBytes(Object object) {
        // Both branches cast the argument to byte[] and return it unchanged, so tag 2 and every
        // other tag behave alike. A null argument passes straight through; an object of any other
        // type throws ClassCastException.
        switch (this.type) {
            case 2:
                return (byte[]) object;
            default:
                return (byte[]) object;
        }
    }

    /**
     * The method is synchronized, so concurrent first calls create only one instance. Later calls
     * leave sInstance as it is.
     */
    public static synchronized void getInstance() {
        if (sInstance == null) {
            sInstance = new SerializerRegistry(0);
        }
    }

    /**
     * These are built when the class initializes; getInstance is what uses tag 0.
     */
    public static final SerializerRegistry TYPE_ONE = new SerializerRegistry(1);
    public static final SerializerRegistry TYPE_TWO = new SerializerRegistry(2);
    public static final SerializerRegistry TYPE_THREE = new SerializerRegistry(3);

    /**
     * Set once, in the constructor; toBytes switches on it.
     */
    public final int type;
    public SerializerRegistry(int type) {
        super();
        this.type = type;
    }
}
