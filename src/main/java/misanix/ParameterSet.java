/*
 * Precomputes ML-KEM byte sizes for ranks 2, 3 and 4 and runs key generation for one rank. The
 * constructor derives every length from the rank and creates a FunctionWrapper whose payload is
 * the set itself. deriveKeyMaterial reads the set back from that wrapper, hashes the seed, builds
 * the matrix, samples the secret and noise vectors, forms the public vector and encodes the keys
 * into a six-entry result. isCanonical checks that an encoded vector holds only in-range
 * coefficients.
 */
package misanix;

import app.math.ArrayConcat;

import digest.ByteStream;
import digest.XofDigest;

import params.ParameterSpec;

import ml.scan.holder.FunctionWrapper;

public final class ParameterSet {

    /**
     * Ordered so that forSpec can index by rank minus 2; the constructor throws for any rank
     * outside 2 to 4, so a bad spec rank fails class initialisation.
     */
    public static final ParameterSet[] PARAMETER_SETS = {
            new ParameterSet(ParameterSpec.SMALL.rank),
            new ParameterSet(ParameterSpec.MEDIUM.rank),
            new ParameterSet(ParameterSpec.LARGE.rank),
    };

    /**
     * Chooses the sampler in deriveKeyMaterial: 2 selects samplePolyCbd2 and any other value
     * selects samplePolyCbd3; only rank 2 sets 3.
     */
    public final int eta1;
    public final int indCpaSecretKeyBytes;
    public final int cipherTextBytes;
    public final int publicKeyBytes;
    public final int polyVecBytes;
    public final int polyVecCompressedBytes;
    public final int polyCompressedBytes;
    /**
     * The secret vector plus the public key plus 64 more bytes; for rank 3 this is 1152 + 1184 +
     * 64 = 2400.
     */
    public final int secretKeyBytes;
    public final int rank;
    /**
     * Its payload is this set, and deriveKeyMaterial recovers the parameters through it and calls
     * generateMatrix on it.
     */
    public final FunctionWrapper ntt;

    /**
     * Rank 2 maps to index 0, rank 3 to 1 and rank 4 to 2; any other rank throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final ParameterSet forSpec(ParameterSpec parameterSpec) {
        return PARAMETER_SETS[parameterSpec.rank - 2];
    }

    // Checks that every encoded 12-bit coefficient is below 3329; a negative difference keeps the sign bit set.
    public final boolean isCanonical(byte[] z) {
        // Starts with all bits set, so only a non-negative difference can clear the sign bit; with
        // rank 0 the value stays -1 and the method returns true.
        int result = -1;
        for (int poly = 0; poly < this.rank; poly++) {
            // Each polynomial takes 384 bytes, 128 groups of 3 bytes that each pack two 12-bit
            // values, so z must hold at least rank * 384 bytes.
            int offset = poly * 384;
            int polyResult = -1;
            for (int j = 0; j < 128; j++) {
                int pos = (j * 3) + offset;
                int first = z[pos] & 0xff;
                int second = z[pos + 1] & 0xff;
                // The first value is the first byte plus the low nibble of the second; the second
                // value is the third byte shifted left 4 plus the high nibble of the second. Bytes
                // 0x01 and 0x0D give 0xD01 = 3329 and a difference of 0, so the method returns
                // false. No group is skipped and the loop never exits early.
                polyResult = polyResult & (((short) ((first | (second << 8)) & 4095)) - 3329)
                        & (((short) ((((z[pos + 2] & 0xff) << 4) | (second >> 4)) & 4095)) - 3329);
            }
            result &= polyResult;
        }
        return result < 0;
    }

    public final byte[][] deriveKeyMaterial(byte[] seed, byte[] z) {
        FunctionWrapper functionWrapper = this.ntt;
        ParameterSet parameterSet = (ParameterSet) functionWrapper.payload;
        // Read from the set stored in ntt, which the constructor sets to this same set.
        int k = parameterSet.rank;
        FunctionWrapper secret = new FunctionWrapper(k);
        FunctionWrapper noise = new FunctionWrapper(k);
        byte[] seedHash = new byte[64];
        // Appending the rank byte makes the 64-byte hash depend on k as well as on the seed.
        byte[] hashInput = ArrayConcat.append(seed, (byte) k);
        XofDigest xofDigest = new XofDigest(512);
        xofDigest.update(0, hashInput, hashInput.length);
        xofDigest.doFinal(0, seedHash);
        FunctionWrapper[] matrix = new FunctionWrapper[k];
        for (int row = 0; row < k; row++) {
            matrix[row] = new FunctionWrapper(k);
        }
        functionWrapper.generateMatrix(matrix, seedHash, false);
        // One 256-byte buffer is reused by all 2k sampler calls.
        ByteStream byteStream = new ByteStream(256);
        FunctionWrapper[] secretPolys = (FunctionWrapper[]) secret.payload;
        FunctionWrapper[] noisePolys = (FunctionWrapper[]) noise.payload;
        // Each sampled polynomial gets its own nonce: the secret ones first, then the noise ones.
        byte nonce = 0;
        if (parameterSet.eta1 == 2) {
            for (int j = 0; j < k; j++) {
                secretPolys[j].samplePolyCbd2(nonce, byteStream, seedHash);
                nonce++;
            }
            for (int j = 0; j < k; j++) {
                noisePolys[j].samplePolyCbd2(nonce, byteStream, seedHash);
                nonce++;
            }
        } else {
            for (int j = 0; j < k; j++) {
                secretPolys[j].samplePolyCbd3(nonce, byteStream, seedHash);
                nonce++;
            }
            for (int j = 0; j < k; j++) {
                noisePolys[j].samplePolyCbd3(nonce, byteStream, seedHash);
                nonce++;
            }
        }
        secret.polyVecNtt();
        noise.polyVecNtt();
        FunctionWrapper publicVector = new FunctionWrapper(k);
        for (int j = 0; j < k; j++) {
            FunctionWrapper[] publicPolys = (FunctionWrapper[]) publicVector.payload;
            // Row j of the matrix combined with the secret vector gives public polynomial j.
            FunctionWrapper.innerProduct(publicPolys[j], matrix[j], secret, parameterSet);
            FunctionWrapper poly = publicPolys[j];
            // Rescales every coefficient by 1353 with a Montgomery reduction.
            for (int n = 0; n < 256; n++) {
                short[] coefficients = (short[]) poly.payload;
                // The product is an int before reduction, so multiplying a short by 1353 does not
                // overflow.
                coefficients[n] = Reduction.montgomeryReduce(coefficients[n] * 1353);
            }
        }
        FunctionWrapper[] publicPolys = (FunctionWrapper[]) publicVector.payload;
        // Noise is added only after every row has been rescaled, and each polynomial is then
        // Barrett-reduced before encoding.
        for (int j = 0; j < publicPolys.length; j++) {
            publicPolys[j].addPoly(noisePolys[j]);
        }
        for (FunctionWrapper poly : publicPolys) {
            poly.barrettReduce();
        }
        byte[][] encoded = new byte[2][];
        byte[] publicKey = new byte[parameterSet.publicKeyBytes];
        encoded[0] = publicKey;
        publicVector.toBytes(publicKey);
        int vecBytes = parameterSet.polyVecBytes;
        // publicKeyBytes is polyVecBytes + 32, so the first 32 bytes of seedHash exactly fill the
        // tail of the public key.
        System.arraycopy(seedHash, 0, publicKey, vecBytes, 32);
        encoded[1] = new byte[vecBytes];
        secret.toBytes(encoded[1]);
        // Result layout: 0 is the encoded public vector, 1 the 32 trailing public-key bytes, 2 the
        // secret-vector bytes, 3 a 32-byte hash of the public key, 4 z itself, and 5 the seed
        // followed by z.
        byte[][] result = new byte[6][];
        int secretLength = this.indCpaSecretKeyBytes;
        byte[] secretKey = new byte[secretLength];
        // indCpaSecretKeyBytes equals polyVecBytes, so this copies the whole encoded secret.
        System.arraycopy(encoded[1], 0, secretKey, 0, secretLength);
        byte[] publicKeyHash = new byte[32];
        byte[] encodedPublicKey = encoded[0];
        XofDigest xofDigest2 = new XofDigest(256);
        xofDigest2.update(0, encodedPublicKey, encodedPublicKey.length);
        xofDigest2.doFinal(0, publicKeyHash);
        int publicLength = this.publicKeyBytes;
        byte[] publicCopy = new byte[publicLength];
        System.arraycopy(encoded[0], 0, publicCopy, 0, publicLength);
        // For rank 3, publicLength is 1184 and split is 1152, so result[0] gets 1152 bytes and
        // result[1] gets the last 32.
        int split = publicLength - 32;
        result[0] = ArrayConcat.copyRange(0, publicCopy, split);
        result[1] = ArrayConcat.copyRange(split, publicCopy, publicLength);
        result[2] = secretKey;
        result[3] = publicKeyHash;
        // z is stored as the same array, not a copy, and takes no part in the derivation.
        result[4] = z;
        result[5] = ArrayConcat.concat(seed, z);
        return result;
    }

    /**
     * Rank 2 sets eta1 to 3 with 320 bytes per compressed vector polynomial. Rank 3 keeps 320 but
     * sets eta1 to 2. Rank 4 uses 352 and a 160-byte single polynomial. For rank 3: polyVecBytes
     * is 1152, publicKeyBytes is 1184 and cipherTextBytes is 960 + 128 = 1088.
     */
    public ParameterSet(int i) {
        this.rank = i;
        if (i == 2) {
            this.eta1 = 3;
            this.polyVecCompressedBytes = i * 320;
            this.polyCompressedBytes = 128;
        } else if (i != 3) {
            if (i != 4) {
                throw new IllegalArgumentException("K: " + i + " is not supported for ML-KEM");
            }
            this.eta1 = 2;
            this.polyCompressedBytes = 160;
            this.polyVecCompressedBytes = i * 352;
        } else {
            this.eta1 = 2;
            this.polyVecCompressedBytes = i * 320;
            this.polyCompressedBytes = 128;
        }
        this.polyVecBytes = i * 384;
        this.publicKeyBytes = this.polyVecBytes + 32;
        this.indCpaSecretKeyBytes = this.polyVecBytes;
        this.cipherTextBytes = this.polyVecCompressedBytes + this.polyCompressedBytes;
        this.secretKeyBytes = this.indCpaSecretKeyBytes + this.publicKeyBytes + 64;
        this.ntt = new FunctionWrapper(17, this);
    }
}
