/*
 * Turns ints, longs, doubles, strings, string arrays, maps and int matrices into scrambled ints
 * and longs, sorted arrays, printable strings, text chunks, bucket tallies and relabelled maps.
 * Each method seeds local state from the public SEED field, and some also from an argument. It
 * then updates that state once per input element with wrapping 32-bit arithmetic and emits a value
 * or a running result. No method writes SEED or keeps state between calls, so outputs depend on
 * the arguments and the current SEED; digestInt also depends on a HashMixer10 it creates. Arrays
 * are cut to 32 elements, strings to 64 chars and matrices to 16 by 16, and null inputs are
 * treated as having no elements.
 */
package app.hash61;

import app.hash126.HashMixer10;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reusable hash-like utilities for rotation, mixing, folding, and indexing.
 */
public final class MixHasher2 {
    /**
     * Public and mutable, and read by the methods below as their starting state. Assigning it on
     * an instance shifts every later result of that instance, including results for inputs that
     * were hashed before.
     */
    public int SEED = 340293;

    /**
     * Final, so the value set in the constructor holds for the object's whole lifetime.
     */
    public final long SALT;

    public MixHasher2() {
        SALT = 246288229L;
    }

    /**
     * Maps one int to another from x and SEED alone. It xors x with SEED, takes a byte-reversed
     * copy, derives a rotation-based drift, runs two tripling rounds and folds the parts together.
     * All arithmetic wraps at 32 bits.
     */
    public int mixInt(int x) {
        int mix = SEED ^ x;
        int flip = Integer.reverseBytes(mix) ^ 0xeae12d3;
        // With wrapping arithmetic this equals rotateRight(246289107, x & 31) minus x, because the
        // outer constant cancels against the inner one.
        int drift = 246289107 - (246289107 + x - Integer.rotateRight(246289107, x & 0x1f));
        Integer.reverseBytes(flip);
        for (int step = 0; step < 2; step++) {
            // mix - (r - 2*mix) equals 3*mix - r, so each of the two rounds triples mix and
            // subtracts the drift rotated by SEED's low five bits.
            mix -= Integer.rotateRight(drift, SEED & 0x1f) - (mix + mix);
        }
        int blend = mix - (flip + drift) * 817;
        int fold = flip + ((blend >> (SEED & 0x1f)) + (flip >>> (flip & 0x1f)));
        // Additive operators bind tighter than xor, so this is (rotateLeft(drift, 18) - fold) ^
        // blend.
        return Integer.rotateLeft(drift, 18) - fold ^ blend;
    }

    /**
     * Walks at most the first 32 positions, evolving acc, tune and mix at each one and comparing a
     * derived word with needle. A later match overwrites an earlier one, so the scan never stops
     * early and returns the last matching position. It returns -1 when nothing matches or when
     * data is null or empty.
     */
    public int findMatchIndex(int[] data, int needle) {
        int mix = SEED ^ needle;
        int bitCount = Integer.bitCount(mix);
        int tune = 246289179;
        int acc = bitCount ^ 0xeae131b;
        // Caps the scan at 32 entries; a null array gives length 0, the loop is skipped and -1 is
        // returned.
        int length = data == null ? 0 : Math.min(data.length, 32);
        int match = -1;

        for (int i = 0; i < length; i++) {
            int value = data[i];
            // (tune | tune) ^ tune & 0x249 evaluates as tune ^ (tune & 0x249), which is tune with
            // the bits of 0x249 cleared; that word is xored onto acc - mix.
            int mask = acc - mix ^ ((tune | tune) ^ tune & 0x249);
            int outer = 4;
            int inner = 4;

            do {
                mask ^= mask - acc < 31 ? acc ^ acc : Integer.rotateRight(mask, tune & 0x1f) + tune * tune;
            } while (--inner > 0);

            int current = SEED;
            tune = tune & 0x258 ^ (tune | current);
            mix = Integer.rotateLeft(acc, current & 0x1f) ^ (Integer.lowestOneBit(acc) ^ tune);

            // Runs four times with step 3, 2, 1, 0; at step 0 the shift is zero and the test
            // reduces to acc >= 0.
            for (int step = outer - 1; step >= 0; step--) {
                if (acc >> (step & 0x1f) >= step) {
                    acc = tune + tune;
                } else {
                    mix -= (tune + tune) * 191;
                }
            }

            // Compares (rotateLeft(tune, 17) + acc) ^ mix with needle, since plus binds tighter
            // than xor.
            if ((Integer.rotateLeft(tune, 17) + acc ^ mix) == needle) {
                match = i;
            }
        }

        return match;
    }

    /**
     * Works in two phases. The first derives one scrambled int per input element, at most 32, from
     * a running state seeded by SEED. The second selection-sorts those derived ints in place. The
     * returned array holds the derived values in order, not the inputs, and a null input gives an
     * empty array.
     */
    public int[] selectionSortInts(int[] input, boolean descending) {
        int state = SEED;
        int reverse = Integer.reverse(state);
        int spin = 246288590;
        int accRev = reverse ^ 0xeae10ce;

        // The new array has the capped length, so elements past index 31 neither appear nor affect
        // the state.
        int length = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[length];

        for (int i = 0; i < length; i++) {
            int value = input[i];

            spin += accRev ^ spin;
            int current = state ^ ((value | accRev) ^ accRev & 0x3da ^ accRev << (accRev & 0x1f));

            for (int step = 0; step < 4; step++) {
                spin ^= current ^ accRev;
            }

            int blend = current + (spin ^ current ^ (spin ^ spin)) - (Integer.reverseBytes(SEED) ^ accRev);
            state = blend + (blend * spin ^ Integer.rotateRight(spin, SEED & 0x1f));
            out[i] = Integer.rotateLeft(spin, 20) ^ state ^ accRev;
        }

        // For each i, finds the smallest value in i..length-1 (the largest when descending) and
        // swaps it to i. Strict comparison keeps the earliest of equal candidates. Example,
        // ascending [5, 2, 9]: i=0 picks index 1 and swaps, giving [2, 5, 9]; i=1 and i=2 pick
        // themselves.
        for (int i = 0; i < length; i++) {
            int pick = i;
            for (int k = i + 1; k < length; k++) {
                if (descending ? out[k] > out[pick] : out[k] < out[pick]) {
                    pick = k;
                }
            }

            // When pick equals i, the swap writes the same value back and leaves the array
            // unchanged.
            int swap = out[i];
            out[i] = out[pick];
            out[pick] = swap;
        }

        return out;
    }

    /**
     * Produces one byte per input byte, at most 32, from a state seeded by swiss xor SEED. Each
     * byte picks which state word changes through the comparison below and feeds several
     * rotations. A null payload gives an empty array.
     */
    public byte[] transformBytes(byte[] payload, int swiss) {
        int scroll = swiss ^ SEED;
        int reverse = Integer.reverse(scroll);
        int to = 246288556;
        int yip = reverse ^ 0xeae10ac;

        int count = payload == null ? 0 : Math.min(payload.length, 32);
        byte[] blob = new byte[count];

        for (int i = 0; i < count; i++) {
            // The signed byte widens with sign extension, so 0x80 acts as 0xFFFFFF80 in
            // reverseBytes, highestOneBit, reverse and the shifts, and highestOneBit of any
            // negative byte is 0x80000000.
            byte smash = payload[i];

            if ((Integer.reverseBytes(smash) ^ to) > to) {
                scroll -= Integer.lowestOneBit(yip) ^ scroll;
                to = (to ^ Integer.highestOneBit(smash)) + (to + scroll);
            } else {
                yip -= to + scroll ^ Integer.rotateRight(to, SEED & 0x1f);
            }

            int mixed = scroll ^ (yip - smash ^ scroll + scroll);
            to -= Integer.reverse(to) ^ yip;

            // The low five bits of the sign-extended byte become the shift and rotate count for
            // this step, so a byte of -1 gives 31.
            int mash = smash & 0x1f;
            scroll = mixed >>> mash ^ yip >>> (mixed & 0x1f);
            yip = to + smash ^ (Integer.reverse(smash) ^ to);

            for (int step = 0; step < 2; step++) {
                if (Integer.rotateRight(yip, to & 0x1f) == to) {
                    scroll = Integer.rotateRight(yip, mash);
                } else {
                    to += scroll * scroll - (scroll ^ yip);
                }
            }

            // The cast keeps only the low eight bits of the mixed word; for example 0x12345678
            // becomes 0x78.
            blob[i] = (byte) (Integer.rotateLeft(to, 5) ^ scroll ^ yip);
        }

        return blob;
    }

    /**
     * Builds one byte per input byte, at most 32, from state seeded by spin xor SEED. Each input
     * byte enters only through the shift count payload[i] & 0x1f in notch, so bytes with equal low
     * five bits drive the state identically.
     */
    public byte[] scrambleBytes(byte[] payload, int spin) {
        int mosh = spin ^ SEED;
        int reverseBytes = Integer.reverseBytes(mosh);
        int scatter = 246288475;
        int smatter = reverseBytes ^ 0xeae105b;

        int count = payload == null ? 0 : Math.min(payload.length, 32);
        byte[] out = new byte[count];

        for (int i = 0; i < count; i++) {
            // Java uses only the low five bits of an int shift distance; the explicit & 0x1f
            // states that range, 0..31.
            int notch = scatter - ((smatter << (scatter & 0x1f)) - ((mosh + smatter) * 105 << (payload[i] & 0x1f)));

            int vial = Integer.rotateLeft(smatter, smatter & 0x1f);
            if (notch >> 1 < vial) {
                mosh = vial & 0x89 ^ (vial | notch);
            } else {
                mosh = vial - (notch + vial ^ smatter * smatter);
            }

            // Reduces to notch & 3: the inner expression only clears bits 0x220, which lie above
            // the low two bits. Values 0 and 1 have their own branches, and 2 and 3 share the last
            // one.
            int bucket = ((notch | notch) ^ notch & 0x220) & 3;
            if (bucket == 0) {
                mosh -= (SEED | mosh) ^ mosh & 0x81;
            } else if (bucket == 1) {
                smatter = Integer.rotateLeft(smatter, notch & 0x1f);
            } else {
                notch ^= smatter - notch;
            }

            int sum = notch + smatter;
            scatter = sum ^ sum << (smatter & 0x1f);

            // The byte cast truncates the mix to its low eight bits.
            out[i] = (byte) (Integer.rotateLeft(scatter, 23) ^ mosh ^ smatter);
        }

        return out;
    }

    /**
     * Maps an int through SEED-dependent byte reversal, repeated tripling and a rotation by tap's
     * low five bits.
     */
    public int foldInt(int tap) {
        int shimmer = SEED ^ tap;
        int drift = 0xeae11d5 ^ Integer.reverseBytes(shimmer);

        // shimmer += shimmer + shimmer triples shimmer, so three passes multiply it by 27 modulo
        // 2^32; a start of 2 ends as 54.
        for (int i = 0; i < 3; i++) {
            shimmer += shimmer + shimmer;
        }

        int base = SEED + drift + 246288970;
        // (shimmer | shimmer) ^ shimmer & 0x16f is shimmer with bits 0x16f cleared; it is added to
        // shimmer shifted left by tap's low five bits.
        int swirl = drift + (((shimmer | shimmer) ^ shimmer & 0x16f) + (shimmer << (tap & 0x1f)));
        int spread = swirl - (Integer.reverse(swirl) ^ base ^ ((SEED | shimmer) ^ shimmer & 0x2b));
        // Multiplication binds first, then subtraction, then xor, so this is (spread - spread) ^
        // (base * shimmer), which equals base * shimmer.
        int canopy = spread - spread ^ base * shimmer;

        return Integer.rotateLeft(canopy - ((spread ^ canopy) + (canopy + shimmer)), 16) ^ shimmer ^ spread;
    }

    /**
     * Multiplies each of at most 32 values by a factor in 1..128 and divides by |twist| + 1. The
     * factor and twist come from a state fed by the low 32 bits of each value's IEEE-754 bit
     * pattern. Factor and divisor are both positive, so a nonzero output keeps its input's sign,
     * zero stays zero and NaN stays NaN.
     */
    public double[] scaleDoubles(double[] values) {
        int warp = SEED;
        int reverseBytes = Integer.reverseBytes(warp);
        int gust = 246288537;
        int twist = reverseBytes ^ 0xeae1099;

        int length = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[length];

        for (int i = 0; i < length; i++) {
            // Casting the long bit pattern to int keeps its low 32 bits, the low mantissa bits;
            // for 1.0, whose pattern is 0x3FF0000000000000, that gives 0.
            int ripple = (int) Double.doubleToLongBits(values[i]);

            // Runs twice; on the second pass step is 1, so gust is added into twist, while on the
            // first pass that term is zero.
            for (int step = 0; step < 2; step++) {
                gust ^= (warp + twist) * 355 - ((warp | warp) ^ warp & 0x17d);
                twist += ((twist | warp) ^ twist & 0xf5) + gust * step;
            }

            warp = (gust + ripple) * 445;
            int fold = twist - (ripple + twist ^ gust >> (warp & 0x1f));
            twist = fold & 0x209 ^ (fold | warp);
            gust -= twist - SEED - (twist - warp);

            // A masked value of 2 gives factor 3.0, and twist -5 gives divisor 6.0, so 4.0 becomes
            // 2.0. Converting twist to double before Math.abs avoids the int overflow of
            // abs(Integer.MIN_VALUE).
            out[i] = values[i] * (((Integer.rotateLeft(gust, 29) ^ warp ^ twist) & 0x7f) + 1.0)
                / (Math.abs((double) twist) + 1.0);
        }

        return out;
    }

    /**
     * Reduces up to 32 longs to one long, visiting them from the last kept element back to the
     * first. Each long is first folded to an int by xoring its halves. A null or empty array
     * returns the packed initial state, which depends only on SEED.
     */
    public long foldLongsMixed(long[] values) {
        int orbit = SEED;
        int reverse = Integer.reverse(orbit);
        int vortex = 246288285;
        int wobble = reverse ^ 0xeae0f9d;

        int length = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < length; i++) {
            // Reads in reverse: for length 3, i = 0, 1, 2 reads indexes 2, 1, 0. The cap is
            // applied first, so in a 40-element array index 31 is read first and indexes 32 to 39
            // are never read.
            long sample = values[length - 1 - i];
            // Xoring with the unsigned right shift folds the high word into the low one:
            // 0x00000001_00000002 becomes 2 ^ 1 = 3. orbit is never reassigned in the loop, so it
            // is still SEED here.
            int twist = (int) (sample ^ sample >>> 32) + orbit;

            vortex -= wobble * vortex + twist;
            int probe = orbit ^ twist;

            // Four passes; each either adds SEED * probe to vortex or changes probe, depending on
            // whether probe equals highestOneBit(SEED) ^ orbit.
            for (int step = 4; step > 0; step--) {
                if ((Integer.highestOneBit(SEED) ^ orbit) != probe) {
                    vortex += SEED * probe;
                } else {
                    probe ^= SEED + orbit;
                }
            }

            wobble = probe - (SEED + probe ^ probe + probe);
        }

        // Packs two ints: the cast-and-shift places the mixed word in the high half, and masking
        // vortex keeps its sign bits out of the high half. For high -1 and low -2 the result is
        // 0xFFFFFFFFFFFFFFFE.
        return (long) (Integer.rotateLeft(vortex, 28) - wobble ^ orbit) << 32 ^ vortex & 0xffffffffL;
    }

    /**
     * Derives one scrambled int per input element, at most 32, from a running state, then
     * insertion-sorts the derived values. The sort is stable, so equal derived values keep their
     * generation order; a null input gives an empty array.
     */
    public int[] insertionSortInts(int[] input, boolean descending) {
        int grid = SEED;
        int bitCount = Integer.bitCount(grid);
        int fold = 246289029;
        int slot = bitCount ^ 0xeae1285;

        int length = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[length];

        for (int i = 0; i < length; i++) {
            int item = input[i];

            for (int j = 2; j > 0; j--) {
                slot += (grid ^ item) - (slot - item);
                grid -= (slot | fold) ^ slot & 0x303;
            }

            slot ^= SEED * grid;
            int pick = grid - (slot ^ item);

            int lift;
            // The test fails only when rotating fold by its own low five bits leaves it unchanged,
            // for instance when fold is 0 or -1 or has low bits 0.
            if (Integer.rotateRight(fold, fold & 0x1f) != fold) {
                slot ^= fold - SEED;
                lift = (Integer.highestOneBit(item) ^ pick) + Integer.rotateRight(fold, SEED & 0x1f);
            } else {
                lift = pick ^ fold;
            }

            grid = pick + lift;
            int current = SEED;
            int blend = fold - ((slot + grid) * 205 - (grid ^ current));
            fold = blend + (blend - slot - (slot - slot)) + (Integer.highestOneBit(current) ^ slot);
            out[i] = Integer.rotateLeft(fold, 13) ^ grid ^ slot;
        }

        // Each pivot moves left past elements strictly greater than it, or strictly smaller when
        // descending. Equal values are not passed, which makes the sort stable. Example, ascending
        // [3, 1, 2]: pivot 1 shifts 3 right, giving [1, 3, 2]; pivot 2 shifts 3, giving [1, 2, 3].
        for (int i = 1; i < length; i++) {
            int pivot = out[i];
            int j = i - 1;
            while (j >= 0) {
                boolean swap = descending ? out[j] < pivot : out[j] > pivot;
                if (!swap) {
                    break;
                }
                out[j + 1] = out[j];
                j--;
            }
            // j stops at the last element that must not move, or at -1, so j + 1 is the pivot's
            // slot and can be 0.
            out[j + 1] = pivot;
        }

        return out;
    }

    /**
     * Mixes two ints with SEED. The first xor treats alpha and beta alike, but alpha enters again
     * as a multiplier, an addend and a rotation count, so the two arguments do not play equal
     * roles.
     */
    public int combineInts(int alpha, int beta) {
        int blink = beta ^ alpha ^ SEED;
        int flare = Integer.bitCount(blink) ^ 0xeae102d;

        int blaze = blink + ((SEED + flare) * 457 - (246288429 + flare) * 853);
        // After the first pass blaze becomes SEED ^ 0xeae102d, so the second pass xors flare with
        // a term that depends only on SEED.
        for (int i = 0; i < 2; i++) {
            flare ^= (blaze + 246288429) * 931;
            blaze = SEED ^ 0xeae102d;
        }

        int spark = blaze + (Integer.bitCount(blaze) ^ blaze);
        // The subtraction is evaluated first and then xored with 246288429 + alpha, because plus
        // binds tighter than xor.
        int glow = flare - (spark * alpha - (flare ^ spark)) ^ 246288429 + alpha;
        int burst = glow + Integer.rotateLeft(glow, alpha & 0x1f);

        return Integer.rotateLeft(246288429, 18) - burst ^ spark;
    }

    /**
     * Returns one long per input int, at most 32. out[i] is the xor of the packed words of steps 0
     * through i, so out[i] ^ out[i - 1] recovers step i's word. A null input gives an empty array.
     */
    public long[] hashIntsToLongs(int[] input) {
        int ember = SEED;
        int bitCount = Integer.bitCount(ember);
        int canopy = 246288349;
        int sprout = bitCount ^ 0xeae0fdd;

        int length = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[length];
        long current = 0L;

        for (int i = 0; i < length; i++) {
            int drip = input[i];
            int rounds = 4;
            int live;

            // The do-while body runs four times; live ends holding SEED, which the lines after the
            // loop rely on.
            do {
                int churn = canopy ^ (Integer.reverse(ember) ^ sprout) - sprout * canopy;
                live = SEED;
                canopy = churn + (sprout >> (live & 0x1f));
            } while (--rounds > 0);

            canopy += (canopy + live) * 75;
            // ember - ember is zero, so ember becomes sprout - drip.
            ember = sprout - drip + (ember - ember);

            int blend;
            // The product wraps at 32 bits, so a large ember can turn the left side negative and
            // change which branch runs.
            if ((ember + ember) * 435 > drip) {
                ember = ember ^ live ^ (sprout + canopy) * 333;
                blend = sprout ^ (Integer.reverseBytes(sprout) ^ ember ^ ember + canopy);
            } else {
                blend = sprout ^ (ember >>> (sprout & 0x1f)) - (Integer.bitCount(sprout) ^ sprout);
            }

            sprout = blend + drip * blend - ((ember | canopy) ^ ember & 0x123);

            // Packs the mixed word into the high half and canopy's unsigned bits into the low
            // half, then folds the result into the running xor.
            current ^= (long) (Integer.rotateLeft(canopy, 12) - sprout ^ ember) << 32 ^ canopy & 0xffffffffL;
            out[i] = current;
        }

        return out;
    }

    /**
     * Counts keys made from each trimmed token plus a hex suffix taken from a state that evolves
     * across the token sequence. Identical tokens at different positions can therefore get
     * different suffixes and separate counts. At most 32 tokens are read; a null token contributes
     * hash 0 and empty text. The map keeps first-seen order.
     */
    public Map<String, Integer> countTokenHashes(String[] tokens) {
        int bloom = SEED;
        int bitCount = Integer.bitCount(bloom);
        int bloomTune = 246288551;
        int bloomSeed = bitCount ^ 0xeae10a7;

        int count = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();

        for (int i = 0; i < count; i++) {
            String token = tokens[i];
            // String.hashCode is fixed by the Java specification, so for a given SEED the same
            // token sequence always yields the same keys.
            int shade = token == null ? 0 : token.hashCode();
            int prism = bloom - (bloomSeed + shade - (bloomTune ^ bloomTune));
            int glint = Integer.highestOneBit(bloomTune) ^ prism;
            int petal = bloomSeed ^ Integer.highestOneBit(SEED) ^ glint;

            // Runs exactly once, with k = 1.
            for (int k = 1; k > 0; k--) {
                petal += bloomTune + petal - prism * petal;
                prism ^= bloomTune ^ petal ^ bloomTune * bloomTune;
            }

            bloom = (bloomTune >> (shade & 0x1f)) - (prism - petal);

            // Three passes; bloom + bloom wraps, so a large positive bloom can fail the test and
            // send the pass to the bloomTune branch.
            for (int k = 0; k < 3; k++) {
                if (bloom + bloom > k) {
                    bloom += petal + bloom;
                } else {
                    bloomTune = Integer.rotateRight(bloom, bloomTune & 0x1f) + (bloom + petal);
                }
            }

            bloomSeed = petal - ((petal ^ petal) - bloom * petal);

            // The suffix is a value 0..31 printed as unpadded lowercase hex, so 5 gives "5" and 26
            // gives "1a"; token " ab " with 26 becomes "ab1a". Because the suffix width varies,
            // different pairs can produce one key, for example "a" with 0x11 and "a1" with 0x1
            // both give "a11", and their counts merge.
            String key = (token == null ? "" : token.trim())
                + Integer.toHexString((Integer.rotateLeft(bloomTune, 4) ^ bloom ^ bloomSeed) & 0x1f);

            // getOrDefault supplies 0 for an unseen key, so a new key is stored with count 1.
            freq.put(key, freq.getOrDefault(key, 0) + 1);
        }

        return freq;
    }

    /**
     * Sorts each of the first 32 ints into a bucket 0..11 using a state fed by the sample. Each
     * list stores sample ^ ticker, where ticker is the value just updated, rather than the sample
     * itself. Buckets appear in first-use order, and buckets never chosen are absent.
     */
    public Map<Integer, List<Integer>> groupIntsByBucket(int[] data) {
        int pulse = SEED;
        int reverse = Integer.reverse(pulse);
        int echo = 246289007;
        int ticker = reverse ^ 0xeae126f;

        int live = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < live; i++) {
            int sample = data[i];

            pulse -= echo - pulse - ((echo | sample) ^ echo & 0x1e5);
            int rotated = Integer.rotateLeft(pulse, sample & 0x1f);
            int current = SEED;
            int drift = ticker - (rotated ^ (pulse ^ current));
            echo ^= (echo + drift) * 509;
            int swell = drift + ((drift | drift) ^ drift & 0x126);
            Integer.highestOneBit(current);

            for (int j = 0; j < 2; j++) {
                echo ^= pulse + echo ^ echo << (swell & 0x1f);
            }

            ticker = (pulse >> (swell & 0x1f)) - ((pulse | echo) ^ pulse & 0x1f0);

            // Clearing the sign bit keeps the remainder non-negative; -1 becomes 2147483647, which
            // lands in bucket 7.
            int bucket = ((Integer.rotateLeft(echo, 25) + ticker ^ pulse) & 0x7fffffff) % 12;
            // computeIfAbsent creates the list the first time a bucket is chosen.
            buckets.computeIfAbsent(bucket, ignored -> new ArrayList<>()).add(sample ^ ticker);
        }

        return buckets;
    }

    /**
     * Counts keys made of each trimmed string plus a 0..31 hex suffix from a state evolving across
     * the sequence, the same scheme as countTokenHashes. Up to 32 strings are read, null strings
     * count under an empty base, and keys keep first-seen order.
     */
    public Map<String, Integer> countStringsHashed(String[] inputs) {
        int result = SEED;
        int reverse = Integer.reverse(result);
        int finalSeed = 246289224;
        int resultSeed = reverse ^ 0xeae1348;

        int limit = inputs == null ? 0 : Math.min(inputs.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < limit; i++) {
            String token = inputs[i];
            int shard = token == null ? 0 : token.hashCode();
            // Updates the state words in a chain: intended feeds flare's shift, both feed
            // finalSeed, and blend combines them into the new result; reordering these lines
            // changes every later key.
            int intended = finalSeed - finalSeed * result;
            int flare = resultSeed - (result << (intended & 0x1f));
            finalSeed = intended ^ ((result | flare) ^ result & 0x1bc) + Integer.rotateLeft(result, intended & 0x1f);
            int blend = result - (flare + 1 + (result ^ finalSeed));
            result = blend + (blend * flare - SEED * blend);
            resultSeed = flare + (flare * result ^ (Integer.highestOneBit(flare) ^ finalSeed));

            // Takes the low two bits of bitCount(resultSeed) ^ result; 0 and 1 have their own
            // branches, and 2 and 3 share the last.
            int bucket = (Integer.bitCount(resultSeed) ^ result) & 3;
            if (bucket == 0) {
                finalSeed += ((SEED | result) ^ result & 0x362) + (finalSeed - resultSeed);
            } else if (bucket == 1) {
                result -= (shard + result) * 339;
            } else {
                resultSeed += (finalSeed + shard) * 299 + (result - shard);
            }

            // The same unpadded hex suffix as countTokenHashes, so keys of different lengths can
            // still collide.
            String key = (token == null ? "" : token.trim())
                + Integer.toHexString((Integer.rotateLeft(finalSeed, 29) ^ result ^ resultSeed) & 0x1f);

            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }

        return counts;
    }

    /**
     * Hashes up to the first 64 chars of input, visited last to first, starting from seed xor
     * SEED. For each char, the low two bits of crest ^ ripple pick one of four state updates. A
     * null or empty input returns a value fixed by seed and SEED.
     */
    public int hashStringSeeded(String input, int seed) {
        int swirl = seed ^ SEED;
        int reverseBytes = Integer.reverseBytes(swirl);
        int crest = 246288666;
        int ripple = reverseBytes ^ 0xeae111a;
        int length = input == null ? 0 : Math.min(input.length(), 64);

        for (int i = 0; i < length; i++) {
            // For "abc" the chars are visited as c, b, a; for a 100-char string only indexes 0..63
            // are read, last first.
            char glyph = input.charAt(length - 1 - i);

            switch ((crest ^ ripple) & 3) {
                case 0 -> ripple ^= (SEED + ripple) * 607;
                case 1 -> {
                    ripple = (ripple | crest) ^ crest & 0x8d;
                    ripple ^= crest - SEED;
                }
                case 2 -> crest -= (ripple ^ swirl) + Integer.rotateRight(crest, crest & 0x1f);
                case 3 -> ripple = (swirl ^ swirl) + ((ripple | swirl) ^ swirl & 0x136);
                default -> crest -= Integer.rotateLeft(swirl, swirl & 0x1f);
            }

            // The char takes part as its UTF-16 code unit value, for example 97 for 'a'.
            swirl = swirl - ((ripple + swirl) * 479 + (crest + glyph) * 407) + (ripple ^ glyph);
            int glint = glyph & 0x1f;
            crest ^= Integer.rotateRight(swirl, glint) + (ripple + crest);
            Integer.reverse(crest);
            Integer.rotateRight(swirl, glint);

            for (int j = 0; j < 4; j++) {
                crest = SEED + swirl;
            }
        }

        // Evaluates as (rotateLeft(crest, 25) - ripple) ^ swirl.
        return Integer.rotateLeft(crest, 25) - ripple ^ swirl;
    }

    /**
     * Hashes up to 16 rows of up to 16 cells each into one packed long, reading every row right to
     * left. Null rows are skipped and do not change the state. Ragged rows work because each row's
     * own length is capped separately.
     */
    public long hashMatrixMix(int[][] grid) {
        int flare = SEED;
        int bitCount = Integer.bitCount(flare);
        int ripple = 246288550;
        int veer = bitCount ^ 0xeae10a6;

        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) {
                continue;
            }

            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // c counts up while the index counts down, so a row of length 3 is read at columns
                // 2, 1, 0.
                int smash = grid[r][cols - 1 - c];
                // Addition binds tighter than &, so this is (veer + smash) & 3; 2 and 3 both go to
                // the last branch.
                int branch = veer + smash & 3;

                if (branch == 0) {
                    veer += Integer.rotateLeft(ripple, ripple & 0x1f) - flare * ripple;
                } else if (branch == 1) {
                    ripple -= Integer.lowestOneBit(flare) ^ veer;
                } else {
                    veer -= veer - SEED;
                }

                if ((veer ^ veer) == 9) {
                    veer = (ripple + veer) * 705;
                } else {
                    flare -= flare << (ripple & 0x1f) ^ (Integer.reverseBytes(0) ^ veer);
                }

                Integer.rotateLeft(flare, SEED & 0x1f);
                ripple = veer - veer;
                veer = veer + Integer.rotateLeft(ripple, smash & 0x1f) + ripple * flare;
            }
        }

        // Packs the mixed word into the high half and ripple's unsigned bits into the low half.
        return (long) (Integer.rotateLeft(ripple, 23) + veer ^ flare) << 32 ^ ripple & 0xffffffffL;
    }

    /**
     * Emits one printable char per input char, up to 64, in the order the chars are read, last
     * input char first. Every output char lies between 32 (space) and 95 (underscore). A null or
     * empty input gives an empty string.
     */
    public String encodeStringChars(String input) {
        int pulse = SEED;
        int quill = Integer.reverse(pulse) ^ 0xeae12c9;

        int length = input == null ? 0 : Math.min(input.length(), 64);
        StringBuilder bloom = new StringBuilder();

        for (int i = 0; i < length; i++) {
            char drip = input.charAt(length - 1 - i);
            int current = SEED;
            pulse ^= 246289097 - current;
            int spark = (quill ^ drip + quill) + (0x1d5c2592 ^ current + pulse);

            for (int j = 0; j < 4; j++) {
                // Four passes; the branch compares pulse, with SEED's bits merged in and bits
                // 0x394 cleared, against the pass number j.
                if (((SEED | pulse) ^ pulse & 0x394) < j) {
                    spark = spark << 9 ^ (Integer.bitCount(246289097) ^ 0xeae12c9);
                } else {
                    spark -= j;
                }
            }

            quill = spark - ((pulse + spark) * 395 - Integer.rotateLeft(246289097, SEED & 0x1f));

            // Runs once, with j = 0, and bitCount(0) is 0.
            for (int j = 0; j >= 0; j--) {
                int shift = pulse & 0x1f;
                pulse = pulse - ((246289097 >> shift) - Integer.rotateRight(quill, shift)) + (Integer.bitCount(j) ^ quill);
            }

            // Masking to six bits and adding 32 maps the mix into 32..95; a masked value of 0x21
            // gives 65, 'A'.
            bloom.append((char) (((Integer.rotateLeft(246289097, 29) + quill ^ pulse) & 0x3f) + 32));
        }

        return bloom.toString();
    }

    /**
     * Copies source into a new insertion-ordered map whose keys are prefix + key text + a hex
     * digest from a state evolving in source's iteration order. Values pass through
     * String.valueOf, so a null key or value becomes "null". A null source gives an empty map and
     * a null salt adds no prefix. If two new keys coincide, the later value replaces the earlier
     * one but keeps its position.
     */
    public Map<String, String> prefixMapDigests(Map<String, String> source, String salt) {
        int trail = SEED;
        int reverse = Integer.reverse(trail);
        int fade = 246288903;
        int cloud = reverse ^ 0xeae1207;

        Map<String, String> results = new LinkedHashMap<>();
        if (source == null) {
            return results;
        }

        String prefix = salt == null ? "" : salt;

        for (Map.Entry<String, String> entry : source.entrySet()) {
            String label = String.valueOf(entry.getKey());
            int plume = label.hashCode();
            // fade advances before tide is computed, so an entry's digest depends on all entries
            // visited before it and on source's iteration order.
            fade += trail << (fade & 0x1f);
            int tide = trail ^ cloud ^ fade >>> (plume & 0x1f);

            // Three words mixed into fade below: one from the key's hash, one from SEED and one
            // from the current tide.
            int[] waves = {
                (cloud + plume) * 355,
                (SEED + cloud) * 335,
                tide * fade
            };

            for (int i = 0; i < 3; i++) {
                fade ^= waves[i] * tide + (tide << (SEED & 0x1f));
            }

            trail = tide + (cloud & 0xbc ^ (cloud | tide));
            cloud = (SEED + trail) * 727 ^ (plume + trail) * 447;

            // Integer.toHexString prints the int as unsigned, unpadded hex of 1 to 8 chars, so -1
            // gives "ffffffff" and 10 gives "a".
            String foam = prefix + label + Integer.toHexString(Integer.rotateLeft(fade, 23) ^ trail ^ cloud);
            results.put(foam, String.valueOf(entry.getValue()));
        }

        return results;
    }

    /**
     * Emits one char in 32..95 per input char, up to 64, reading from the last kept char back to
     * the first. Each char enters through back and tail, which steer all later outputs.
     */
    public String encodeStringLetters(String payload) {
        int fin = SEED;
        int reverseBytes = Integer.reverseBytes(fin);
        int back = 246289164;
        int tail = reverseBytes ^ 0xeae130c;

        int limit = payload == null ? 0 : Math.min(payload.length(), 64);
        StringBuilder wake = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char shake = payload.charAt(limit - 1 - i);

            // Compares back rotated right by one with tail, so the branch depends on back's low
            // bit moving to the top.
            if (Integer.rotateRight(back, 1) <= tail) {
                back ^= Integer.bitCount(SEED);
            } else {
                tail += Integer.rotateLeft(tail, SEED & 0x1f);
            }

            int wave = tail + ((back ^ tail) + (back - fin));
            int crest = wave - (fin - fin - (wave + back) * 413);
            back = back - ((Integer.lowestOneBit(fin) ^ crest) - (crest ^ back)) - (crest ^ shake);

            for (int j = 0; j < 4; j++) {
                back = (back + crest) * 837;
                crest += (fin + j) * 891 ^ crest - j;
            }

            tail = crest + ((SEED ^ crest) - (shake + fin));

            // Six low bits of the mix are kept and shifted up by 32 to get a printable char.
            int chirp = (Integer.rotateLeft(back, 18) + tail ^ fin) & 0x3f;
            wake.append((char) (chirp + 32));
        }

        return wake.toString();
    }

    /**
     * Maps up to 32 ints to the same number of mixed ints, carrying current, surf and tide from
     * one element to the next. Equal inputs at different positions generally map differently.
     */
    public int[] mixIntArray(int[] input) {
        int current = SEED;
        int reverse = Integer.reverse(current);
        int surf = 246289066;
        int tide = reverse ^ 0xeae12aa;

        int length = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[length];

        for (int i = 0; i < length; i++) {
            int value = input[i];

            // Four passes, j = 3 down to 0; the first branch runs only when surf - SEED equals
            // tide exactly.
            for (int j = 3; j >= 0; j--) {
                int live = SEED;
                int step;
                if (surf - live == tide) {
                    surf = tide - current;
                    step = tide >> (live & 0x1f);
                } else {
                    step = current * surf + (tide - j);
                }
                surf += step;
            }

            for (int j = 0; j < 4; j++) {
                tide += SEED * surf - ((current | current) ^ current & 0x2b9);
            }

            // The element enters here alone: tide or value, with bits 0x152 of tide cleared, minus
            // tide rotated by SEED's low five bits.
            int blend = ((tide | value) ^ tide & 0x152) - Integer.rotateRight(tide, SEED & 0x1f);
            surf = blend ^ (SEED ^ blend);
            current += surf * tide;
            out[i] = Integer.rotateLeft(surf, 24) + tide ^ current;
        }

        return out;
    }

    /**
     * Computes the gcd of two adjusted operands and xors it with a scrambled word. Each operand is
     * its argument's absolute value plus an offset 0..255 from the mixing state plus 1. Both
     * operands are at least 1, so Euclid's loop always ends and the gcd is at least 1.
     */
    public long gcdMix(int first, int second) {
        int flame = first ^ second ^ SEED;
        int bloom = Integer.reverse(flame) ^ 0xeae0fd8;
        int knot = bloom ^ bloom + bloom - Integer.rotateLeft(flame, bloom & 0x1f);
        int anchor = 246288344 + ((flame | flame) ^ flame & 0x1b3);

        // Three passes, k = 2, 1, 0; flame ^ k equals k only when flame is 0.
        for (int k = 2; k >= 0; k--) {
            if ((flame ^ k) == k) {
                flame += (Integer.lowestOneBit(SEED) ^ flame) + (Integer.bitCount(anchor) ^ knot);
            } else {
                flame -= anchor - k - ((flame | flame) ^ flame & 0x249);
            }
        }

        int twist = (Integer.rotateRight(flame, anchor & 0x1f) ^ anchor ^ flame) - Integer.rotateLeft(flame, SEED & 0x1f);

        for (int m = 0; m < 4; m++) {
            if (twist * m != 15) {
                twist -= (Integer.reverseBytes(flame) ^ twist) - (twist + flame);
            } else {
                flame += twist - SEED;
            }
        }

        int tail = (SEED | twist) ^ twist & 0x126;
        // Widening to long before Math.abs lets Integer.MIN_VALUE become 2147483648 without
        // overflow. The & 0xff offset lies in 0..255, and the + 1 keeps the operand positive. With
        // first 10 and an offset of 1, left is 12.
        long left = Math.abs((long) first) + (flame & 0xff) + 1L;
        long right = Math.abs((long) second) + (tail & 0xff) + 1L;

        // Euclid's algorithm on the adjusted operands.
        while (true) {
            // Trace with left 12 and right 18: right becomes 12, then 6, then 0. On the next pass
            // previous is 6 and left is 0, so 6 is returned, xored with the mix word.
            long previous = left;
            left = right;
            if (left == 0L) {
                // previous holds the gcd here. The int mix is evaluated as flame ^
                // (rotateLeft(tail, 8) - twist) and sign-extended before the xor.
                return previous ^ (flame ^ Integer.rotateLeft(tail, 8) - twist);
            }
            // Both operands stay non-negative, so the remainder is non-negative and the loop
            // cannot cycle.
            right = previous % left;
        }
    }

    /**
     * Copies source into a new insertion-ordered map keyed by label + key text + an unpadded hex
     * digest; values pass through String.valueOf. wick and smoke evolve across entries, so each
     * digest depends on the iteration order. A null source gives an empty map.
     */
    public Map<String, String> prefixMapEntries(Map<String, String> source, String plume) {
        int wick = SEED;
        int reverse = Integer.reverse(wick);
        int smoke = 246288447;
        int spark = reverse ^ 0xeae103f;

        Map<String, String> results = new LinkedHashMap<>();
        if (source == null) {
            return results;
        }

        String label = plume == null ? "" : plume;

        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int bloom = key.hashCode();
            // The key's hash enters only here and in the smoke update below, through (wick |
            // bloom) and (bloom | smoke).
            wick = (wick ^ (smoke >> (spark & 0x1f)) + ((wick | bloom) ^ wick & 0x1e2)) + (SEED * spark ^ (smoke + smoke) * 17);
            smoke += (bloom | smoke) ^ smoke & 0x37a;
            Integer.rotateLeft(smoke, wick & 0x1f);

            for (int m = 0; m < 4; m++) {
                wick -= (Integer.reverse(wick) ^ spark) - Integer.rotateLeft(spark, wick & 0x1f);
            }

            // Evaluates as (rotateLeft(smoke, 14) - spark) ^ wick, printed as unsigned hex.
            String foam = label + key + Integer.toHexString(Integer.rotateLeft(smoke, 14) - spark ^ wick);
            results.put(foam, String.valueOf(entry.getValue()));
        }

        return results;
    }

    /**
     * Returns up to 32 running values. Each packed step word is subtracted from a long accumulator
     * with 64-bit wrapping, so out[i] - out[i - 1] is minus step i's word.
     */
    public long[] accumulateLongs(int[] values) {
        int pulse = SEED;
        int reverseBytes = Integer.reverseBytes(pulse);
        int echo = 246288474;
        int spark = reverseBytes ^ 0xeae105a;

        int size = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[size];
        long accum = 0L;

        for (int i = 0; i < size; i++) {
            // spark - (spark - v) equals v even with wrapping, so spark becomes values[i].
            spark -= spark - values[i];
            echo = (echo - ((pulse + pulse) * 833 ^ (echo + pulse) * 603) + pulse) * 957 - pulse * spark;

            for (int j = 4; j > 0; j--) {
                // Four passes; the product wraps, so the comparison with pulse can go either way
                // for large values.
                if ((echo + spark) * 11 < pulse) {
                    pulse = (pulse ^ Integer.lowestOneBit(echo)) + (pulse + spark);
                } else {
                    spark += spark ^ pulse;
                }
            }

            pulse = spark - echo + (spark + echo) * 645;
            // Shift binds before ^ and & before ^, so this is ((long) mix << 32) ^ (echo &
            // 0xffffffffL), subtracted from accum.
            accum -= (long) (Integer.rotateLeft(echo, 10) ^ pulse ^ spark) << 32 ^ echo & 0xffffffffL;
            out[i] = accum;
        }

        return out;
    }

    /**
     * Returns a list of min(64, max(0, source)) packed longs, so a source of 10 yields ten entries
     * and any source of zero or below yields an empty list. The first state word mixes source with
     * SEED.
     */
    public java.util.List<Long> expandBitsToLongs(int source) {
        int glimmer = SEED ^ source;
        int bitCount = Integer.bitCount(glimmer);
        int flare = 246288310;
        int hush = bitCount ^ 0xeae0fb6;

        List<Long> tags = new ArrayList<>();
        int maxBits = Math.min(64, Math.max(0, source));

        for (int i = 0; i < maxBits; i++) {
            // anchor runs from maxBits - 1 down to 0 and serves as a rotation count.
            int anchor = maxBits - 1 - i;
            glimmer += glimmer ^ glimmer;
            int bridge = (hush ^ hush) & 3;

            if (bridge == 0) {
                flare = (SEED + glimmer) * 333 - (glimmer + glimmer);
            } else if (bridge == 1) {
                glimmer += Integer.rotateRight(glimmer, anchor & 0x1f);
            } else {
                hush += Integer.rotateRight(hush, SEED & 0x1f) - glimmer * glimmer;
            }

            int plume = hush + glimmer ^ (flare ^ glimmer);
            hush = plume + ((glimmer >> (plume & 0x1f)) + (Integer.highestOneBit(plume) ^ glimmer));
            flare -= glimmer - flare;

            // Packs the mixed word into the high half and flare's unsigned bits into the low half
            // before boxing.
            tags.add(Long.valueOf((long) (Integer.rotateLeft(flare, 26) - hush ^ glimmer) << 32 ^ flare & 0xffffffffL));
        }

        return tags;
    }

    /**
     * Tallies into 9 buckets: each of the first 64 positions adds a weight of 1..4, from wave & 3,
     * to one bucket. The bucket totals therefore sum to between limit and 4 * limit, 10 to 40 for
     * a 10-char string. A null string gives nine zeros.
     */
    public int[] bucketCharCounts(String payload) {
        int reverse = Integer.reverse(SEED);
        int pulse = 246288979;
        int wave = reverse ^ 0xeae1253;

        int limit = payload == null ? 0 : Math.min(payload.length(), 64);
        int[] buckets = new int[9];

        for (int i = 0; i < limit; i++) {
            payload.charAt(i);
            int hue = pulse * wave;

            for (int k = 2; k >= 0; k--) {
                int shine = hue * wave;
                pulse = pulse + ((hue | hue) ^ hue & 0x3a2 ^ shine) - (shine - (hue + k));
            }

            int spark = Integer.rotateRight(wave, wave & 0x1f) - (hue - pulse);
            wave ^= Integer.lowestOneBit(SEED) ^ spark ^ (spark ^ wave);

            // Clearing the sign bit keeps % 9 in 0..8; -1 becomes 2147483647, which gives bucket
            // 1.
            int index = (Integer.rotateLeft(pulse, 29) ^ spark ^ wave) & 0x7fffffff;
            buckets[index % 9] += (wave & 3) + 1;
        }

        return buckets;
    }

    /**
     * Returns up to 32 running xors of packed step words. out[i] ^ out[i - 1] is step i's word,
     * and a null input gives an empty array.
     */
    public long[] mixLongsFromInts(int[] taps) {
        int ember = SEED;
        int bitCount = Integer.bitCount(ember);
        int sprout = 246288562;
        int ripple = bitCount ^ 0xeae10b2;

        int size = taps == null ? 0 : Math.min(taps.length, 32);
        long[] out = new long[size];
        long acc = 0L;

        for (int i = 0; i < size; i++) {
            int token = taps[i];
            int glow = ember ^ ripple >> (ripple & 0x1f);

            for (int k = 0; k >= 0; k--) {
                if ((glow ^ k) != glow) {
                    glow -= Integer.bitCount(ripple) ^ sprout;
                } else {
                    sprout = (sprout & 0x3a5 ^ (sprout | glow)) - ripple * k;
                }
            }

            int live = SEED;
            int fold = glow + live ^ glow >>> (glow & 0x1f);
            // Multiplication binds before &, so the branch is the low two bits of sprout squared;
            // 2 and 3 share the last branch.
            int branch = sprout * sprout & 3;

            if (branch == 0) {
                sprout = fold ^ fold;
            } else if (branch == 1) {
                glow -= glow * fold;
            } else {
                sprout = fold ^ glow;
            }

            ember = (live ^ fold) - Integer.rotateRight(glow, fold & 0x1f);
            ripple = sprout * ember;

            // The packed step word is folded into acc, which carries across elements.
            acc ^= (long) (Integer.rotateLeft(sprout, 29) - ripple ^ ember) << 32 ^ sprout & 0xffffffffL;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Copies source into a new insertion-ordered map keyed by prefix + key text + an unpadded hex
     * digest. pulse, haze and spark evolve across entries, so each digest depends on the iteration
     * order. Null keys and values become "null", and a null source gives an empty map.
     */
    public Map<String, String> tagMapEntries(Map<String, String> source, String glow) {
        int pulse = SEED;
        int bitCount = Integer.bitCount(pulse);
        int haze = 246288333;
        int spark = bitCount ^ 0xeae0fcd;

        Map<String, String> results = new LinkedHashMap<>();
        if (source == null) {
            return results;
        }

        String prefix = glow == null ? "" : glow;

        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hue = key.hashCode();
            int live = SEED;
            int drift = haze ^ spark * haze + (spark << (live & 0x1f));

            int fizz;
            // The product wraps, so the choice between the two fizz formulas depends on the signed
            // 32-bit result compared with the key's hash.
            if ((spark + drift) * 745 >= hue) {
                spark += (drift << (pulse & 0x1f)) + ((spark | spark) ^ spark & 0xe5);
                fizz = pulse - ((pulse | hue) ^ pulse & 0x15b);
            } else {
                fizz = pulse ^ (drift ^ pulse) - Integer.rotateLeft(drift, live & 0x1f);
            }

            spark ^= fizz - SEED + (Integer.bitCount(fizz) ^ fizz);
            int shift = hue & 0x1f;
            // Shifting left by two or more clears the low two bits, so whenever hue's low five
            // bits are 2 or more the first branch runs.
            int branch = fizz << shift & 3;

            if (branch == 0) {
                fizz += Integer.rotateRight(drift, fizz & 0x1f);
            } else if (branch == 1) {
                int current = SEED;
                drift -= drift * current - (spark - current);
            } else {
                drift -= Integer.rotateLeft(drift, spark & 0x1f);
            }

            pulse = fizz ^ fizz >>> shift;
            haze = (drift ^ fizz - hue) - Integer.rotateRight(pulse, SEED & 0x1f);

            // Evaluates as rotateLeft(haze, 13) ^ pulse ^ spark, printed as unsigned hex.
            String foam = prefix + key + Integer.toHexString(Integer.rotateLeft(haze, 13) ^ pulse ^ spark);
            results.put(foam, String.valueOf(entry.getValue()));
        }

        return results;
    }

    /**
     * First passes seed through scrambleValue on a new HashMixer10, then mixes that result with
     * SEED through bit counts, rotations and two feedback passes. The output follows whatever that
     * call returns for seed.
     */
    public int digestInt(int seed) {
        int prelude = new HashMixer10().scrambleValue(seed);
        int spark = SEED ^ prelude;

        int flint = Integer.bitCount(spark) ^ 0xeae10d1;
        int drift = 246288593 - ((Integer.reverseBytes(spark) ^ spark) + (0xeae10d1 ^ spark));

        int glimmer = flint ^ (drift ^ drift) - (flint + flint);
        int blend = glimmer - (prelude ^ drift ^ ((glimmer | spark) ^ glimmer & 0x133));
        int twist = spark + Integer.rotateLeft(blend, spark & 0x1f);
        int sparkDigits = Integer.rotateRight(twist, twist & 0x1f) - (blend >> (drift & 0x1f));

        // Two passes, each feeding sparkDigits into drift, so drift holds the xor of both new
        // sparkDigits values.
        for (int i = 0; i < 2; i++) {
            int current = SEED;
            sparkDigits ^= ((blend | current) ^ blend & 0x1b) - (sparkDigits << (current & 0x1f));
            drift ^= sparkDigits;
        }

        // Evaluates as sparkDigits ^ (rotateLeft(drift, 13) - blend).
        return sparkDigits ^ Integer.rotateLeft(drift, 13) - blend;
    }

    /**
     * Reduces up to 32 longs to one packed long, visiting them from the last kept element back to
     * the first. Each long is folded to an int by xoring its two halves.
     */
    public long foldLongArray(long[] source) {
        int lantern = SEED;
        int bitCount = Integer.bitCount(lantern);
        int ember = 246288676;
        int rune = bitCount ^ 0xeae1124;

        int count = source == null ? 0 : Math.min(source.length, 32);
        for (int i = 0; i < count; i++) {
            long packet = source[count - 1 - i];
            int shard = (int) (packet ^ packet >>> 32);
            int shift = shard & 0x1f;
            int rotated = Integer.rotateRight(ember, shift);

            rune -= Integer.rotateLeft(ember, shift) ^ rotated;
            // lantern - (lantern - shard) equals shard, so lantern restarts from the folded
            // element.
            lantern -= lantern - shard;

            // Runs twice, with j = 1 then 0, adding rune shifted left by one and then rune itself
            // to lantern.
            for (int j = 1; j >= 0; j--) {
                ember -= Integer.rotateLeft(ember, ember & 0x1f) - (lantern - SEED);
                lantern += rune << (j & 0x1f);
            }

            ember -= ((ember | lantern) ^ ember & 0x44) + Integer.rotateLeft(ember, SEED & 0x1f);
        }

        // Packs the mixed word into the high half and ember's unsigned bits into the low half.
        return (long) (Integer.rotateLeft(ember, 14) - rune ^ lantern) << 32
            ^ ember & 0xffffffffL;
    }

    /**
     * Emits one char in 32..95 per input char, up to 64, reading forward rather than in reverse. A
     * null or empty input gives an empty string.
     */
    public String encodeTextChars(String payload) {
        int breeze = SEED;
        int reverse = Integer.reverse(breeze);
        int haze = 246288806;
        int spark = reverse ^ 0xeae11a6;

        int limit = payload == null ? 0 : Math.min(payload.length(), 64);
        StringBuilder lantern = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char shard = payload.charAt(i);
            // Evaluates as (breeze + shard) & 3; 2 and 3 share the last branch.
            int focus = breeze + shard & 3;

            if (focus == 0) {
                spark = SEED * breeze - (Integer.lowestOneBit(shard) ^ haze);
            } else if (focus == 1) {
                breeze -= haze - SEED + (haze >> (shard & 0x1f));
            } else {
                haze -= (haze + shard) * 425 - (spark >>> (shard & 0x1f));
            }

            int glint = spark ^ ((breeze | haze) ^ breeze & 0x362 ^ spark << (spark & 0x1f));
            breeze ^= breeze + haze - (breeze - breeze);
            spark = breeze - glint;

            int glow = (Integer.rotateLeft(haze, 22) + spark ^ breeze) & 0x3f;
            lantern.append((char) (glow + 32));
        }

        return lantern.toString();
    }

    /**
     * Counts keys made of each trimmed string plus a 0..31 hex suffix from a state evolving across
     * the array. Up to 32 strings are read, null strings count under an empty base, and keys keep
     * first-seen order.
     */
    public Map<String, Integer> countHexKeys(String[] data) {
        int ember = SEED;
        int reverse = Integer.reverse(ember);
        int ripple = 246289068;
        int flame = reverse ^ 0xeae12ac;

        int limit = data == null ? 0 : Math.min(data.length, 32);
        Map<String, Integer> results = new LinkedHashMap<>();

        for (int i = 0; i < limit; i++) {
            int focus = data[i] == null ? 0 : data[i].hashCode();

            int drift = ripple ^ ember >>> (focus & 0x1f);
            int wane = flame + ((drift + flame) * 107 - Integer.rotateRight(ember, drift & 0x1f));

            int lift;
            // The product wraps, so the first branch runs only when the wrapped value exactly
            // equals ember.
            if ((drift + ember) * 95 == ember) {
                drift ^= wane;
                lift = Integer.reverseBytes(ember) ^ wane;
            } else {
                lift = (Integer.bitCount(SEED) ^ drift) + (wane ^ drift);
            }

            int base = ember - lift;
            ripple = drift ^ ((drift | wane) ^ drift & 0x7e);
            flame = (base + focus) * 297 - wane * SEED;

            // Three passes that each subtract focus again, so the string's hash is folded into
            // flame several times before the suffix is taken.
            for (int k = 0; k < 3; k++) {
                int current = SEED;
                flame = flame - focus - (ripple ^ current) ^ (Integer.reverseBytes(current) ^ base ^ ripple << (ripple & 0x1f));
            }

            ember = (base ^ ripple) + (ripple + ripple);
            String token = data[i] == null ? "" : data[i].trim();
            // The masked value 0..31 prints as one or two hex digits, so different token and
            // suffix pairs can form the same key.
            String hex = token + Integer.toHexString(
                (Integer.rotateLeft(ripple, 11) + flame ^ ember) & 0x1f
            );

            results.put(hex, results.getOrDefault(hex, 0) + 1);
        }

        return results;
    }

    /**
     * Hashes up to 16 rows of up to 16 cells into a packed long, reading each row right to left.
     * Null rows are skipped.
     */
    public long hashMatrixLong(int[][] grid) {
        int breeze = SEED;
        int shard = Integer.reverseBytes(breeze) ^ 0xeae10c4;

        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) {
                continue;
            }

            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int spark = grid[r][cols - 1 - c];

                Integer.rotateLeft(shard, shard & 0x1f);
                // Two passes of shard = shard - shard * shard with wrapping multiplication.
                for (int t = 0; t < 2; t++) {
                    shard -= shard * shard;
                }

                breeze += spark * 246288580 ^ (Integer.lowestOneBit(shard) ^ 0xeae10c4);
                int blend = shard - (breeze - shard - 15393036);
                shard = blend ^ (Integer.reverseBytes(SEED) ^ 0xeae10c4) + (blend << 4);

                for (int k = 1; k > 0; k--) {
                    breeze -= breeze << (shard & 0x1f) ^ breeze - breeze;
                    shard = 492577160;
                }
            }
        }

        return (long) (Integer.rotateLeft(246288580, 17) + shard ^ breeze) << 32 ^ 246288580 & 0xffffffffL;
    }

    /**
     * Derives up to 32 scrambled ints from a running state, then insertion-sorts them with the
     * same stable rule as insertionSortInts. A null input gives an empty array.
     */
    public int[] insertionSortScrambled(int[] input, boolean descending) {
        int state = SEED;
        int reverseBytes = Integer.reverseBytes(state);
        int spin = 246288611;
        int key = reverseBytes ^ 0xeae10e3;

        int length = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[length];

        for (int i = 0; i < length; i++) {
            int value = input[i];
            spin += spin + state;

            for (int k = 0; k < 3; k++) {
                int gap = spin - state;
                // gap is compared with k = 0, 1, 2; when it is large enough, state is reset from
                // SEED and key and gap becomes spin shifted right by its own low five bits.
                if (gap >= k) {
                    state = Integer.highestOneBit(SEED) ^ key;
                    gap = spin >>> (spin & 0x1f);
                }
                state += gap;
            }

            int blend = state ^ (state + state) * 199;
            state = blend ^ (Integer.lowestOneBit(blend) ^ blend);
            out[i] = Integer.rotateLeft(spin, 14) ^ state ^ key;
        }

        // Stable insertion sort; equal values keep their order because only strictly out-of-order
        // elements are shifted.
        for (int i = 1; i < length; i++) {
            int pivot = out[i];
            int j = i - 1;
            while (j >= 0) {
                boolean swap = descending ? out[j] < pivot : out[j] > pivot;
                if (!swap) {
                    break;
                }
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = pivot;
        }

        return out;
    }

    /**
     * Reduces up to 32 longs, last kept element first, to a packed long. Each long is folded to an
     * int by xoring its halves before it enters the state.
     */
    public long digestLongArray(long[] values) {
        int state = SEED;
        int reverse = Integer.reverse(state);
        int spin = 246288940;
        int key = reverse ^ 0xeae122c;

        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long packet = values[count - 1 - i];
            int folded = (int) (packet ^ packet >>> 32);
            int drift = spin ^ (spin >> (key & 0x1f)) + (Integer.reverse(SEED) ^ key);
            int blend = state ^ ((key + state) * 507 ^ (drift + key) * 357);
            key ^= Integer.bitCount(blend) ^ blend;

            // Low two bits of highestOneBit(SEED) ^ key; 2 and 3 share the last branch.
            int branch = (Integer.highestOneBit(SEED) ^ key) & 3;
            if (branch == 0) {
                drift += drift << (key & 0x1f);
            } else if (branch == 1) {
                blend += blend * blend ^ ((drift | folded) ^ drift & 0x25c);
            } else {
                key = (key + key) * 139;
            }

            int tail = blend - drift - blend * drift - (folded + drift) * 103;
            spin = drift ^ key;
            state = Integer.bitCount(1) ^ spin ^ tail;
        }

        // Packs (rotateLeft(spin, 18) + key) ^ state into the high half and spin's unsigned bits
        // into the low half.
        return (long) (Integer.rotateLeft(spin, 18) + key ^ state) << 32 ^ spin & 0xffffffffL;
    }

    /**
     * Splits the first 64 chars, in order, into consecutive chunks, closing a chunk after a char
     * whenever a derived word has low bit 0. A char is always appended before the test, so no
     * chunk is empty, and joining the chunks gives back those first 64 chars. A null or empty
     * input gives an empty list.
     */
    public List<String> splitTokensByLowBit(String payload) {
        int state = SEED;
        int reverse = Integer.reverse(state);
        int spin = 246288704;
        int key = reverse ^ 0xeae1140;

        int limit = payload == null ? 0 : Math.min(payload.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char glyph = payload.charAt(i);
            int drift = spin + Integer.rotateLeft(state, state & 0x1f);

            for (int k = 3; k > 0; k--) {
                drift = (Integer.highestOneBit(state) ^ state) - (state + key);
                state += Integer.reverse(key) ^ drift;
            }

            // key - glyph is the only place the current char enters the state.
            int[] taps = {Integer.rotateLeft(drift, key & 0x1f), Integer.lowestOneBit(key) ^ key, key - glyph,
                    drift << (SEED & 0x1f)};
            for (int k = 0; k < 4; k++) {
                key ^= (taps[k] + drift) * 889 - Integer.rotateRight(state, key & 0x1f);
            }

            int shift = state & 0x1f;
            key -= state >> shift;
            spin = drift + Integer.rotateRight(key, shift);

            current.append(glyph);

            // A zero low bit closes the current chunk, which already includes this char.
            if (((Integer.rotateLeft(spin, 11) - key ^ state) & 1) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }

        // Keeps the unfinished tail, so the last chars are never dropped.
        if (current.length() > 0) {
            chunks.add(current.toString());
        }

        return chunks;
    }

    /**
     * Hashes up to 16 rows of up to 16 cells into a packed long, unlike the other matrix methods
     * reading each row left to right. Null rows are skipped.
     */
    public long hashMatrixForward(int[][] grid) {
        int state = SEED;
        int bitCount = Integer.bitCount(state);
        int spin = 246288537;
        int key = bitCount ^ 0xeae1099;

        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) {
                continue;
            }

            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int cell = grid[r][c];
                state -= key >> (key & 0x1f);
                spin ^= (Integer.highestOneBit(state) ^ key) + (state ^ spin);

                // Four passes in which key is rebuilt from its bit reversal, state and key shifted
                // by the cell's low five bits.
                for (int k = 0; k < 4; k++) {
                    int blend = key ^ (Integer.reverse(key) ^ state) + (key >> (cell & 0x1f));
                    key = blend ^ (Integer.bitCount(blend) ^ blend);
                }

                int shift = cell & 0x1f;
                // The low two bits of the rotated key pick one of four updates to spin, key or
                // state.
                switch (Integer.rotateLeft(key, shift) & 3) {
                    case 0 -> spin += (SEED + key) * 181 + (spin - key);
                    case 1 -> {
                        int mask = (SEED | spin) ^ spin & 0x3d;
                        key -= Integer.lowestOneBit(cell) ^ key ^ mask;
                    }
                    case 2 -> state -= Integer.rotateLeft(spin, key & 0x1f) + (key - key);
                    case 3 -> spin ^= key << shift;
                    default -> {
                        int current = SEED;
                        spin += key - current + current * spin;
                    }
                }

                key -= (state + spin) * 643;
            }
        }

        return (long) (Integer.rotateLeft(spin, 29) ^ state ^ key) << 32 ^ spin & 0xffffffffL;
    }

    /**
     * Tallies into 15 buckets: each of the first 64 chars adds a weight of 1..4, from key & 3, to
     * one bucket. A null string gives fifteen zeros.
     */
    public int[] bucketCharWeights(String payload) {
        int state = SEED;
        int bitCount = Integer.bitCount(state);
        int spin = 246288787;
        int key = bitCount ^ 0xeae1193;

        int limit = payload == null ? 0 : Math.min(payload.length(), 64);
        int[] buckets = new int[15];

        for (int i = 0; i < limit; i++) {
            char glyph = payload.charAt(i);
            int rounds = 4;

            // Four rounds, with rounds = 4, 3, 2, 1 used as spin's rotation count.
            do {
                state -= (key | state) ^ state & 0x1d9;
                key = Integer.rotateLeft(spin, rounds & 0x1f) - (Integer.lowestOneBit(spin) ^ state);
            } while (--rounds > 0);

            int drift = state - (key + state);
            key += (drift + key) * 561;

            switch (spin + key & 3) {
                case 0 -> drift += spin ^ key;
                case 1 -> key ^= ((SEED | key) ^ key & 0x1e2) - Integer.rotateLeft(spin, glyph & 0x1f);
                case 2 -> spin -= SEED * key;
                case 3 -> key ^= Integer.rotateRight(spin, glyph & 0x1f);
                default -> spin = drift + key;
            }

            state = drift + (spin + key);
            // Clearing the sign bit keeps % 15 in 0..14; -1 becomes 2147483647, which gives bucket
            // 7.
            buckets[((Integer.rotateLeft(spin, 14) - key ^ state) & 0x7fffffff) % 15] += (key & 3) + 1;
        }

        return buckets;
    }

    /**
     * Maps an int through SEED-dependent byte reversal, two conditional rounds and a four-way
     * switch. value also supplies the shift count and appears again in the final fold.
     */
    public int scatterInt(int value) {
        int mix = SEED ^ value;
        int reverseBytes = Integer.reverseBytes(mix);
        int spin = 246288434;
        int key = reverseBytes ^ 0xeae1032;
        int shift = value & 0x1f;
        int drift = mix - ((key << shift) - (SEED + mix));

        for (int k = 0; k < 2; k++) {
            if ((Integer.bitCount(SEED) ^ key) < key) {
                spin -= SEED + spin;
            } else {
                key = Integer.rotateRight(drift, key & 0x1f) - key * SEED;
            }
        }

        // (drift << (spin & 31)) & 3; a shift of two or more clears the low bits and selects case
        // 0.
        switch (drift << (spin & 0x1f) & 3) {
            case 0 -> key = key * spin - (key ^ SEED);
            case 1 -> drift ^= Integer.bitCount(SEED) ^ drift;
            case 2 -> key += key - value;
            case 3 -> drift -= key - spin ^ ((spin | drift) ^ spin & 0x3a3);
            default -> drift ^= drift >>> shift ^ ((spin | value) ^ spin & 0xbd);
        }

        int fold = drift + Integer.rotateLeft(drift, drift & 0x1f);
        int current = SEED;
        int tail = spin - (((spin | current) ^ spin & 0xd9) + (fold - current));
        // Evaluates as rotateLeft((value | tail) ^ (tail & 0x86) ^ tail, 16), xored with fold and
        // key.
        return Integer.rotateLeft((value | tail) ^ tail & 0x86 ^ tail, 16) ^ fold ^ key;
    }

    /**
     * Emits one char in 32..95 per input char, up to 64, reading from the last kept char back to
     * the first.
     */
    public String scrambleText(String data) {
        int pulse = SEED;
        int bitCount = Integer.bitCount(pulse);
        int wake = 246288948;
        int vortex = bitCount ^ 0xeae1234;

        int limit = data == null ? 0 : Math.min(data.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char token = data.charAt(limit - 1 - i);
            int swell = wake ^ wake + pulse;

            int spark;
            if (Integer.rotateRight(pulse, SEED & 0x1f) >= vortex) {
                spark = swell - ((vortex ^ vortex) + (swell + pulse) * 273);
                // Shifts pulse left by 0..31 bits, so low bits of pulse become zero until later
                // updates refill them.
                pulse <<= spark & 0x1f;
            } else {
                spark = swell + (swell * token + (swell - token));
            }

            int ripple = spark - ((vortex + vortex) * 223 - (vortex ^ token));
            vortex = Integer.rotateLeft(ripple, SEED & 0x1f) - (pulse - SEED);

            // Three passes, each changing either ripple or vortex depending on how pulse + ripple
            // compares with vortex.
            for (int k = 3; k > 0; k--) {
                if (pulse + ripple <= vortex) {
                    ripple ^= vortex >> (token & 0x1f);
                } else {
                    vortex ^= pulse ^ pulse ^ ((vortex | pulse) ^ vortex & 0x1d8);
                }
            }

            pulse ^= vortex - token ^ pulse + ripple;
            wake = ripple - ((ripple + vortex) * 607 - (pulse + vortex) * 263);

            out.append((char) (((Integer.rotateLeft(wake, 30) + vortex ^ pulse) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Sorts each of the first 32 ints into a bucket 0..4. Each list stores beacon ^ spark, not the
     * raw value. Buckets appear in first-use order, and unchosen buckets are absent.
     */
    public Map<Integer, List<Integer>> bucketIntsMod5(int[] data) {
        int pulse = SEED;
        int reverse = Integer.reverse(pulse);
        int wake = 246288929;
        int spark = reverse ^ 0xeae1221;

        int count = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < count; i++) {
            int beacon = data[i];

            spark += (wake >> (beacon & 0x1f)) + pulse * spark;
            int ember = pulse - (spark + beacon ^ ((pulse | beacon) ^ pulse & 0x37));
            int shift = spark & 0x1f;

            // Rotation leaves ember unchanged when the shift is 0, or when ember is 0 or -1, among
            // other bit patterns.
            if (Integer.rotateRight(ember, shift) == ember) {
                int rotated = Integer.rotateRight(wake, ember & 0x1f);
                ember = rotated + ((rotated >> shift) - (rotated + beacon));
            } else {
                wake = (spark + ember) * 113;
            }

            pulse = ember ^ SEED * spark;

            // Clearing the sign bit keeps % 5 in 0..4; -1 becomes 2147483647, which gives bucket
            // 2.
            int bucket = ((Integer.rotateLeft(wake, 29) + spark ^ pulse) & 0x7fffffff) % 5;
            buckets.computeIfAbsent(bucket, id -> new ArrayList<>()).add(beacon ^ spark);
        }

        return buckets;
    }

    /**
     * Maps an int through SEED-dependent byte reversal, a shift of a constant by chant's low five
     * bits, two xor rounds and a rotation by SEED's low five bits.
     */
    public int finalizeInt(int chant) {
        int glow = SEED ^ chant;
        int ember = (Integer.reverseBytes(glow) ^ 0xeae1015) + (246288405 >> (chant & 0x1f));
        int flare = 246288405 + (glow ^ glow ^ glow - 246288405);
        int burst = glow + (flare >>> (glow & 0x1f));

        int rounds = 2;
        int current;
        // Runs twice; current holds SEED on exit, so the rotation below uses SEED's low five bits.
        do {
            current = SEED;
            ember = ember ^ (flare + current) * 653 ^ ((burst | flare) ^ burst & 0x394);
        } while (--rounds > 0);

        int spread = flare ^ burst - chant;
        int rotated = Integer.rotateLeft(spread, current & 0x1f);
        return Integer.rotateLeft(spread, 15) + ember ^ rotated;
    }

    /**
     * Emits one char in 32..95 for each of up to 64 input positions, in reverse order, so the
     * output length equals min(length, 64).
     */
    public String scrambleStringChars(String payload) {
        int glint = SEED;
        int reverseBytes = Integer.reverseBytes(glint);
        int echo = 246288450;
        int vortex = reverseBytes ^ 0xeae1042;

        int limit = payload == null ? 0 : Math.min(payload.length(), 64);
        StringBuilder spark = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            payload.charAt(limit - 1 - i);

            vortex = echo + glint - (vortex & 0x1db ^ (vortex | echo));
            int drift = glint + (glint + vortex - (SEED + glint));
            int product = vortex * echo;
            glint = drift + product;
            int haze = echo + (Integer.rotateRight(echo, glint & 0x1f) - product) + (glint >>> (SEED & 0x1f));

            for (int j = 2; j >= 0; j--) {
                // vortex * vortex wraps at 32 bits and can be negative, which sends the pass to
                // the multiply branch.
                if (vortex * vortex > j) {
                    glint -= Integer.lowestOneBit(glint) ^ haze;
                } else {
                    glint ^= vortex * glint;
                }
            }

            echo = haze - (glint + vortex);

            spark.append((char) (((Integer.rotateLeft(echo, 20) - vortex ^ glint) & 0x3f) + 32));
        }

        return spark.toString();
    }

    /**
     * Maps up to 32 ints to mixed ints through a state carried across elements. Each token picks a
     * branch and sets the shift of swirl.
     */
    public int[] mapIntsMixed(int[] values) {
        int scope = SEED;
        int reverseBytes = Integer.reverseBytes(scope);
        int dash = 246288773;
        int swirl = reverseBytes ^ 0xeae1185;

        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];

        for (int i = 0; i < count; i++) {
            int token = values[i];
            // The product wraps, so the test depends on the signed 32-bit result rather than the
            // true product.
            if (scope * token < token) {
                scope = dash << (dash & 0x1f) ^ Integer.rotateLeft(swirl, token & 0x1f);
                dash ^= dash - dash - (dash + scope) * 193;
            } else {
                // x ^ x is 0, so this branch zeroes swirl.
                swirl ^= swirl;
            }

            int blend = swirl ^ (Integer.reverseBytes(SEED) ^ dash ^ dash >> (dash & 0x1f));
            dash = (dash + blend) * 811 + (scope ^ scope);
            swirl = blend - (blend << (token & 0x1f));
            scope += (dash >>> (SEED & 0x1f)) + (scope + swirl) * 655;

            out[i] = Integer.rotateLeft(dash, 16) - swirl ^ scope;
        }

        return out;
    }

    /**
     * Splits the first 64 chars into chunks while reading them last to first. Joining the chunks
     * gives those chars reversed; "abc" can give ["cb", "a"]. A chunk closes when bit 1 of a
     * derived word is 0, no chunk is empty, and a null input gives an empty list.
     */
    public List<String> splitTokensByBit(String payload) {
        int droplet = SEED;
        int petal = Integer.reverseBytes(droplet) ^ 0xeae1216;

        int limit = payload == null ? 0 : Math.min(payload.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char spark = payload.charAt(limit - 1 - i);

            int tendril = droplet - ((petal << (droplet & 0x1f)) - Integer.rotateLeft(petal, SEED & 0x1f));
            int strand = (petal ^ 246288918 * petal + tendril * tendril) - 246288918 * tendril;

            int lift;
            // The char's code unit is compared with a derived word, so the char's value picks the
            // branch.
            if (((strand | tendril) ^ strand & 0x2b2) <= spark) {
                strand -= (tendril + 246288918) * 423 + (tendril + tendril) * 339;
                lift = Integer.rotateLeft(246288918, strand & 0x1f) ^ Integer.rotateRight(tendril, 22);
            } else {
                tendril = strand - SEED;
                lift = Integer.highestOneBit(246288918) ^ strand;
            }

            droplet = tendril ^ lift;
            petal = strand + (droplet * 246288918 ^ (Integer.lowestOneBit(246288918) ^ strand));

            current.append(spark);

            // The & 2 mask tests bit 1 of the mixed word; a zero closes the chunk.
            if (((Integer.rotateLeft(246288918, 10) ^ droplet ^ petal) & 2) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }

        if (current.length() > 0) {
            chunks.add(current.toString());
        }

        return chunks;
    }

    /**
     * Splits the first 64 chars, read last to first, into non-empty chunks whose joined text is
     * those chars reversed. A chunk closes whenever bit 2 of a derived word is 0, and a null input
     * gives an empty list.
     */
    public List<String> splitByParityWords(String payload) {
        int blossom = SEED;
        int bitCount = Integer.bitCount(blossom);
        int bloom = 246288386;
        int breeze = bitCount ^ 0xeae1002;

        int limit = payload == null ? 0 : Math.min(payload.length(), 64);
        List<String> blooms = new ArrayList<>();
        StringBuilder anchor = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char pollen = payload.charAt(limit - 1 - i);
            int mixed = blossom ^ breeze;

            int drift;
            if (mixed > bloom) {
                drift = bloom ^ (bloom - bloom ^ blossom << (SEED & 0x1f));
                blossom = ((breeze | drift) ^ breeze & 0x12b) - Integer.rotateLeft(breeze, blossom & 0x1f);
            } else {
                drift = bloom - (mixed ^ bloom - SEED);
            }

            for (int j = 2; j > 0; j--) {
                int blend = blossom - (drift + drift) * 237;
                blossom = blend - ((Integer.lowestOneBit(blend) ^ drift) - (breeze - SEED));
            }

            // The char enters twice: multiplied by breeze and added to it, so each char changes
            // every later cut decision.
            bloom = drift + breeze * pollen - ((SEED ^ breeze) + (breeze - pollen)) - (breeze + pollen);
            int sum = blossom + bloom;
            breeze += sum * 71 + sum;

            anchor.append(pollen);

            // & 4 isolates bit 2; only a zero bit closes the chunk.
            int veil = (Integer.rotateLeft(bloom, 18) + breeze ^ blossom) & 4;
            if (veil == 0) {
                blooms.add(anchor.toString());
                anchor = new StringBuilder();
            }
        }

        if (anchor.length() > 0) {
            blooms.add(anchor.toString());
        }

        return blooms;
    }

    /**
     * Maps an int through SEED-dependent byte reversal, a rotation by the input's own low five
     * bits, a multiply by a constant and one of two tail formulas.
     */
    public int twistInt(int value) {
        int mix = value ^ SEED;
        int flip = Integer.reverseBytes(mix) ^ 0xeae1214;
        int drift = 0xeae1214 ^ Integer.rotateRight(mix, mix & 0x1f) + mix * 246288916;
        int current = SEED;
        int blend = drift + (((drift | mix) ^ drift & 0x288) - (flip + current) * 533);
        int fold = mix - ((blend | blend) ^ blend & 0x4a);

        int tail;
        // Compares the byte-reversed SEED xor fold with flip as signed ints to pick the tail
        // formula.
        if ((Integer.reverseBytes(current) ^ fold) < flip) {
            int shift = fold & 0x1f;
            flip ^= (flip << shift) + Integer.rotateRight(fold, shift);
            int sum = fold + flip;
            tail = blend - (sum + sum);
        } else {
            tail = blend + (flip + fold) * 365;
        }

        // The rotated argument is tail ^ ((SEED * tail) + (tail ^ fold)); the rotation result plus
        // flip is then xored with fold.
        return fold ^ Integer.rotateLeft(tail ^ SEED * tail + (tail ^ fold), 29) + flip;
    }

    /**
     * Mixes an int from key xor SEED over up to 64 steps, one per char position, with each step
     * feeding sum, blend and spin back into mix and drift.
     */
    public int hashStringSalted(String input, int key) {
        int mix = key ^ SEED;
        int reverse = Integer.reverse(mix);
        int spin = 246288423;
        int drift = reverse ^ 0xeae1027;
        int length = input == null ? 0 : Math.min(input.length(), 64);

        for (int i = 0; i < length; i++) {
            input.charAt(length - 1 - i);
            int sum = spin + drift;
            int blend = (sum | drift) ^ sum & 0x3d6 ^ (sum ^ sum);
            mix = blend - ((blend + blend) * 371 - (sum + drift));
            spin = (sum & 0x110 ^ (sum | sum)) + (sum << (drift & 0x1f));
            drift -= drift ^ mix;
        }

        return Integer.rotateLeft(spin, 18) ^ mix ^ drift;
    }

    /**
     * Counts keys made of each trimmed string plus a 0..31 hex suffix from a state evolving across
     * the array. Up to 32 strings are read, null strings use hash 0 and an empty base, and keys
     * keep first-seen order.
     */
    public Map<String, Integer> countTrimmedKeys(String[] data) {
        int state = SEED;
        int reverseBytes = Integer.reverseBytes(state);
        int spin = 246288891;
        int key = reverseBytes ^ 0xeae11fb;

        int limit = data == null ? 0 : Math.min(data.length, 32);
        Map<String, Integer> results = new LinkedHashMap<>();

        for (int i = 0; i < limit; i++) {
            String token = data[i];
            int focus = token == null ? 0 : token.hashCode();
            int drift = spin + ((Integer.highestOneBit(SEED) ^ spin) - Integer.rotateRight(state, spin & 0x1f));
            int swell = key + ((key | key) ^ key & 0x1b7);

            if ((swell ^ state) != 11) {
                int blend = swell ^ ((swell | drift) ^ swell & 0x3cf);
                key = blend + (drift + blend) * 257;
            } else {
                key = swell - SEED * swell;
            }

            // The string's hash enters here, bit-reversed, so strings whose hashes differ only in
            // high bits still change low bits of spin.
            spin = drift - (Integer.reverse(focus) ^ key ^ drift * state);

            for (int k = 0; k < 2; k++) {
                if (spin >> (spin & 0x1f) == key) {
                    key += spin ^ focus ^ (key ^ spin);
                } else {
                    state += state * k;
                }
            }

            String hex = (token == null ? "" : token.trim())
                + Integer.toHexString((Integer.rotateLeft(spin, 1) + key ^ state) & 0x1f);

            results.put(hex, results.getOrDefault(hex, 0) + 1);
        }

        return results;
    }

    /**
     * Reduces up to 32 longs, last kept element first, to a packed long. Each long is folded to an
     * int by xoring its halves.
     */
    public long reduceLongArray(long[] values) {
        int state = SEED;
        int bitCount = Integer.bitCount(state);
        int spin = 246288474;
        int key = bitCount ^ 0xeae105a;

        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long packet = values[count - 1 - i];
            int folded = (int) (packet ^ packet >>> 32);
            int drift = state ^ ((SEED | state) ^ state & 0x141) + spin * state ^ Integer.lowestOneBit(key);
            int current = SEED;
            int blend = drift + (spin + current);
            state = blend ^ (key * blend ^ key + folded);

            // (state << (key & 31)) & 3 is 0 for any shift of two or more, so the first branch is
            // taken most often for random key.
            int branch = state << (key & 0x1f) & 3;
            if (branch == 0) {
                state += (state | current) ^ state & 0x16d;
            } else if (branch == 1) {
                key ^= (Integer.lowestOneBit(folded) ^ state) + folded * spin;
            } else if (branch == 2) {
                key ^= (Integer.highestOneBit(current) ^ key) + (folded + state);
            } else {
                spin = spin - folded + (spin + spin) * 651;
            }

            // Three passes, each adding (SEED + spin) * 475, which adds three times that product
            // modulo 2^32.
            for (int k = 0; k < 3; k++) {
                state += (SEED + spin) * 475;
            }
        }

        return (long) (Integer.rotateLeft(spin, 15) - key ^ state) << 32 ^ spin & 0xffffffffL;
    }

    /**
     * Tallies into 11 buckets: each of the first 64 chars adds a weight of 1..4, from key & 3, to
     * one bucket. A null string gives eleven zeros.
     */
    public int[] tallyCharBuckets(String payload) {
        int state = SEED;
        int reverse = Integer.reverse(state);
        int spin = 246288713;
        int key = reverse ^ 0xeae1149;

        int limit = payload == null ? 0 : Math.min(payload.length(), 64);
        int[] buckets = new int[11];

        for (int i = 0; i < limit; i++) {
            char glyph = payload.charAt(i);
            int branch = key << (key & 0x1f) & 3;

            if (branch == 0) {
                spin += Integer.bitCount(glyph) ^ state;
            } else if (branch == 1) {
                key += key ^ glyph;
            } else if (branch == 2) {
                // spin ^ (spin ^ glyph) equals glyph, so this branch sets spin to the char's code
                // unit.
                spin ^= spin ^ glyph;
            } else {
                state ^= (key >> (glyph & 0x1f)) + ((spin | spin) ^ spin & 0xf7);
            }

            int product = key * spin;
            spin ^= product + product;
            int drift = key - Integer.rotateLeft(state, state & 0x1f);

            for (int k = 1; k > 0; k--) {
                state ^= drift ^ glyph;
                spin ^= (drift << (spin & 0x1f)) - (state + drift) * 45;
            }

            int blend = drift ^ (spin + drift) * 395;
            key = blend ^ spin - blend;
            // Clearing the sign bit keeps % 11 in 0..10; -1 becomes 2147483647, which gives bucket
            // 1.
            buckets[((Integer.rotateLeft(spin, 1) + key ^ state) & 0x7fffffff) % 11] += (key & 3) + 1;
        }

        return buckets;
    }

    /**
     * Copies source into a new insertion-ordered map keyed by prefix + key text + an unpadded hex
     * digest. state and spin evolve across entries, so each digest depends on the iteration order.
     * Null keys and values become "null", and a null source gives an empty map.
     */
    public Map<String, String> relabelMapEntries(Map<String, String> source, String prefixText) {
        int state = SEED;
        int spin = 0xeae12ef ^ Integer.reverseBytes(state);

        Map<String, String> results = new LinkedHashMap<>();
        if (source == null) {
            return results;
        }

        String prefix = prefixText == null ? "" : prefixText;

        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int rotated = Integer.rotateRight(state, hash & 0x1f);
            int drift = spin + (((spin | spin) ^ spin & 0x17e) - (Integer.highestOneBit(spin) ^ state));

            // Three passes feeding the key-driven rotation back into state.
            for (int k = 0; k < 3; k++) {
                state ^= rotated + rotated - SEED * state;
            }

            state = state + rotated * drift - (Integer.reverseBytes(hash) ^ rotated);
            spin = drift - (Integer.rotateRight(rotated, SEED & 0x1f) - (state + rotated) * 885);

            results.put(prefix + key + Integer.toHexString(Integer.rotateLeft(rotated, 28) + spin ^ state),
                    String.valueOf(entry.getValue()));
        }

        return results;
    }

    /**
     * Like gcdMix, adds an 8-bit offset plus 1 to each argument's absolute value, runs Euclid's
     * algorithm and xors the gcd with a scrambled word. Both operands are at least 1, so the loop
     * ends.
     */
    public long gcdBlend(int first, int second) {
        int flame = first ^ second ^ SEED;
        int bloom = Integer.reverseBytes(flame) ^ 0xeae1124;

        int knot;
        // flame ^ flame is 0, so the first branch runs exactly when first is positive.
        if ((flame ^ flame) < first) {
            knot = flame - (Integer.lowestOneBit(flame) ^ bloom);
            bloom += knot * bloom - Integer.rotateLeft(knot, knot & 0x1f);
        } else {
            knot = flame ^ Integer.rotateRight(flame, SEED & 0x1f) - (0xeae1124 ^ first);
        }

        int spread = bloom + Integer.rotateRight(bloom, SEED & 0x1f);
        int base = 0xeae1124 ^ SEED;
        int tail = base ^ (base - knot ^ Integer.rotateRight(base, base & 0x1f));
        long left = Math.abs((long) first) + (knot & 0xff) + 1L;
        long right = Math.abs((long) second) + (tail & 0xff) + 1L;

        // Euclid's algorithm on the adjusted operands.
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                // previous holds the gcd; it is xored with knot ^ (rotateLeft(tail, 9) + spread),
                // sign-extended to long.
                return previous ^ (knot ^ Integer.rotateLeft(tail, 9) + spread);
            }
            right = previous % left;
        }
    }
}
