/*
 * Mixes ints, strings, arrays, doubles, bytes and maps into hash-like ints, packed longs, scaled
 * doubles, printable strings, sorted int arrays, lists or counting maps, with every computation
 * starting from the public seed field. Each method keeps its working words in locals and walks its
 * input in a fixed order, updating those words with wrapping add, multiply, xor, shift and rotate
 * steps. Each element usually also alters the state used for the next. Array and string inputs are
 * capped at 16 rows by 16 cells, 32 elements or 64 characters; the two map-tagging methods walk
 * every entry. Calls share nothing but seed, so changing it changes later results, and null inputs
 * act as empty.
 */
package app.hash26;

import app.hash79.ScrambleHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Integer mixing routines keyed by {@link #seed}. Inputs are capped to a fixed
 * number of elements or characters before they are mixed.
 */
public final class MixHasher4 {
    /**
     * Starting value for every method's state; it is public and mutable, so a caller that changes
     * it between calls gets different outputs for the same inputs.
     */
    public int seed = 272614;
    public final long salt = 681902789L;

    /**
     * Hashes at most the first 64 characters, reading that prefix from its last character back to
     * its first: a 100-character string feeds characters 63, 62, … 0. A null string acts as empty,
     * so the loop is skipped and the result comes only from offset ^ seed and its bit count.
     */
    public int hashString(String value, int offset) {
        int mixed = offset ^ seed;
        // accum starts from the number of set bits in offset ^ seed.
        int accum = Integer.bitCount(mixed) ^ 0x28A50581;
        String safe = value;
        if (safe == null) {
            safe = "";
        }
        int limit = Math.min(safe.length(), 64);
        for (int i = 0; i < limit; i++) {
            // Index (limit - 1) - i walks the capped prefix backwards and never reaches past the
            // 64-character cap.
            char ch = safe.charAt((limit - 1) - i);
            if ((accum ^ accum) >= 4) {
                accum = Integer.rotateRight(681903489, mixed & 0x1F);
            }
            int width = Integer.rotateLeft(accum, accum & 0x1F);
            // accum - accum is zero, so this sets accum to 2 * accum - 681903489 with int
            // wraparound.
            accum += accum - 681903489 - (accum - accum);
            int shifted = width - (seed + 681903489);
            // shifted - (shifted - ch) reduces to ch, so each round leaves mixed as the current
            // character minus (accum ^ 0x28A50581).
            mixed = shifted - (shifted - ch) - (accum ^ 0x28A50581);
        }
        // Additive operators bind tighter than xor, so this is (rotateLeft(681903489, 28) + accum)
        // ^ mixed.
        return Integer.rotateLeft(681903489, 28) + accum ^ mixed;
    }

    /**
     * Folds a jagged int matrix into a long, visiting at most 16 rows and at most 16 cells per row
     * in row-major order; a null matrix visits nothing. left and right are updated once per
     * visited cell and packed into the result.
     */
    public long hashMatrix(int[][] matrix) {
        int left = seed;
        int right = 0x28A504D5 ^ Integer.reverse(left);
        int outerLimit = 0;
        if (matrix == null) {
            outerLimit = 0;
        } else {
            int cap = matrix.length;
            // Row cap: a 20-row matrix is treated as its first 16 rows, while shorter matrices use
            // every row.
            if (cap > 16) {
                cap = 16;
            }
            outerLimit = cap;
        }
        for (int outer = 0; outer < outerLimit; outer++) {
            int[] current = matrix[outer];
            // A null row leaves left and right untouched but still counts toward the 16-row cap.
            if (current == null) {
                continue;
            }
            int innerLimit = current.length;
            if (innerLimit > 16) {
                innerLimit = 16;
            }
            for (int inner = 0; inner < innerLimit; inner++) {
                int raw = matrix[outer][inner];
                // The signed comparison of the wrapped product (681903317 + seed) * 409 against
                // right picks which formula yields bit; both shift by seed's low five bits,
                // matching how Java masks int shift distances to 0–31.
                int bit = (681903317 + seed) * 409 <= right
                        ? left - (right + left - (681903317 >>> (seed & 0x1F)))
                        : left ^ (681903317 - seed ^ left >> (seed & 0x1F));
                // (right + right) * 111 is 222 * right modulo 2^32, xored back into right.
                right ^= (right + right) * 111;
                left = ((bit ^ (right * right ^ 681903317 + right)) + right) * 743
                        ^ (Integer.bitCount(681903317) ^ 0x28A504D5);
            }
        }
        // The high 32 bits hold the rotated constant xored with left and right; the 0xFFFFFFFFL
        // mask zero-extends the low constant so sign extension cannot fill the upper half.
        return ((long) (Integer.rotateLeft(681903317, 24) ^ left ^ right) << 32)
                ^ (681903317 & 0xFFFFFFFFL);
    }

    /**
     * Produces one mixed int per input element, up to 32, in input order. carryB, left and driftA
     * run on from element to element, so each output depends on every earlier input as well as its
     * own; a null array yields an empty array.
     */
    public int[] scrambleInts(int[] values) {
        int left = seed;
        int driftA = 0x28A5054B ^ Integer.reverseBytes(left);
        int carryB = 681903435;
        int driftB = 0;
        if (values == null) {
            driftB = 0;
        } else {
            int cap = values.length;
            if (cap > 32) {
                cap = 32;
            }
            driftB = cap;
        }
        // The output length equals the capped count, so a 40-element input gives 32 slots.
        int[] output = new int[driftB];
        for (int i = 0; i < driftB; i++) {
            int raw = values[i];
            // Runs twice; driftA is picked by whether the wrapped signed sum carryB + left is at
            // least 0x1A.
            for (int lead = 0; lead < 2; lead++) {
                int shape = (carryB + left);
                if (shape >= 0x1A) {
                    driftA = (shape * 0xB5) - Integer.rotateLeft(left, seed & 0x1F);
                } else {
                    driftA = left - seed;
                }
            }
            // Groups as carryB ^ (rotateLeft(driftA, left & 0x1F) - rotateLeft(driftA, seed &
            // 0x1F)).
            int spread = carryB ^ Integer.rotateLeft(driftA, left & 0x1F) - Integer.rotateLeft(driftA, seed & 0x1F);
            int shuffle;
            // Only this branch updates left, so the next element's left depends on which branch
            // ran here.
            if ((driftA ^ seed) < spread) {
                // & binds before ^, so the subtracted term is (spread | raw) ^ (spread & 0x3A8).
                shuffle = spread - ((spread | raw) ^ spread & 0x3A8);
                left = (driftA + driftA) + ((driftA | driftA) ^ (driftA & 0x24));
            } else {
                shuffle = spread - (((driftA | driftA) ^ driftA & 0xAA) + (driftA ^ driftA));
            }
            int folded = shuffle ^ left >>> (shuffle & 0x1F);
            // raw enters carryB here and carryB passes to the next element, which is how earlier
            // inputs reach later outputs; the multiply by 0x179 wraps modulo 2^32.
            carryB = folded ^ driftA - seed + (raw + folded) * 0x179;
            driftA = (driftA * left);
            // Parsed as (rotateLeft(carryB, 24) + driftA) ^ left.
            output[i] = Integer.rotateLeft(carryB, 24) + driftA ^ left;
        }
        return output;
    }

    /**
     * Hashes at most the first 64 characters front to back, starting from offset ^ seed; image,
     * bucket and tally carry across characters. A null string acts as empty and returns a value
     * built from the start state only.
     */
    public int mixChars(String input, int offset) {
        int image = offset ^ seed;
        int bucket = 681902970;
        int tally = Integer.bitCount(image) ^ 0x28A5037A;
        String text = input;
        if (text == null) {
            text = "";
        }
        int end = Math.min(text.length(), 64);
        for (int pos = 0; pos < end; pos++) {
            char token = text.charAt(pos);
            // The character enters tally through (image | token); image & 0x314 is grouped before
            // the xor and the whole term is subtracted.
            tally -= (Integer.bitCount(tally) ^ image) + ((image | token) ^ image & 0x314);
            int shifted = image - Integer.rotateRight(image, bucket & 0x1F);
            int rounds = 3;
            // The body runs exactly three times: rounds goes 3, 2, 1 and the pre-decrement to 0
            // stops the loop.
            do {
                // Reads ((shifted | seed) ^ (shifted & 0x3A4)) < 18, a signed test, so any
                // negative value takes the bucket branch.
                if (((shifted | seed) ^ shifted & 0x3A4) < 18) {
                    bucket ^= seed + shifted;
                } else {
                    tally += bucket >>> (seed & 0x1F) ^ ((shifted | tally) ^ shifted & 0x1F4);
                }
            } while (--rounds > 0);
            // token * bucket is computed before the xor, so the next character's image depends on
            // this character and the bucket left by the three rounds.
            image = shifted ^ token * bucket;
        }
        return Integer.rotateLeft(bucket, 4) + tally ^ image;
    }

    /**
     * Returns a new array of at most 32 doubles, each input multiplied by a factor of 1 to 128 and
     * divided by |grid| + 1, both taken from the running state. Both are positive, so signs,
     * zeros, infinities and NaNs keep their kind and only magnitudes change; a null input gives an
     * empty array.
     */
    public double[] mixDoubles(double[] values) {
        int jar = seed;
        int pivot = 681903326;
        int grid = Integer.bitCount(jar) ^ 0x28A504DE;
        int jarLen = 0;
        if (values == null) {
            jarLen = 0;
        } else {
            int cap = values.length;
            if (cap > 32) {
                cap = 32;
            }
            jarLen = cap;
        }
        double[] draft = new double[jarLen];
        for (int j = 0; j < jarLen; j++) {
            // Only the low 32 bits of the IEEE bit pattern survive the int cast: for 1.0, whose
            // bits are 0x3FF0000000000000, knob is 0.
            long bits = Double.doubleToLongBits(values[j]);
            int knob = (int) bits;
            // The body runs once, with step 1.
            for (int step = 1; step > 0; step--) {
                if ((Integer.bitCount(seed) ^ pivot) < grid) {
                    pivot = Integer.reverse(pivot) ^ grid;
                } else {
                    jar ^= Integer.reverse(seed);
                }
            }
            pivot ^= Integer.rotateRight(grid, pivot & 0x1F) + (seed + pivot);
            int shift = jar & 0x1F;
            // grid << shift binds before the xors, so twist is grid ^ jar ^ pivot ^ (grid <<
            // shift).
            int twist = grid ^ (jar ^ pivot ^ grid << shift);
            grid = twist ^ jar + twist + (jar >>> shift);
            // Groups as (knob * pivot) ^ (grid - knob); this is where the element's bits enter the
            // carried jar.
            jar += knob * pivot ^ grid - knob;
            // The low seven bits plus 1.0 give a factor of 1 to 128. Converting grid to double
            // before Math.abs avoids the int case where Math.abs(Integer.MIN_VALUE) stays
            // negative, so that grid gives a divisor of 2147483649.
            draft[j] = values[j] * (((Integer.rotateLeft(pivot, 13) ^ jar ^ grid) & 0x7F) + 1.0)
                    / (Math.abs((double) grid) + 1.0);
        }
        return draft;
    }

    /**
     * Counts up to 32 strings under keys of trimmed text plus a short hex tag from the running
     * state, keeping keys in first-seen order. The tag depends on earlier items through gauge, so
     * the same text can be counted under different keys; a null element counts as empty text and a
     * null array gives an empty map.
     */
    public Map<String, Integer> countTrimmedStrings(String[] items) {
        int gauge = Integer.bitCount(seed) ^ 0x28A504E6;
        int rows = 0;
        if (items == null) {
            rows = 0;
        } else {
            int cap = items.length;
            if (cap > 32) {
                cap = 32;
            }
            rows = cap;
        }
        Map<String, Integer> result = new LinkedHashMap<>();
        for (int row = 0; row < rows; row++) {
            String item = items[row];
            // The hash comes from the untrimmed string, so surrounding spaces change gauge and the
            // tag even though the key's text part is trimmed.
            int code = item == null ? 0 : item.hashCode();
            int mixBits = gauge + (((gauge | seed) ^ gauge & 0x4B) + Integer.rotateRight(gauge, seed & 0x1F));
            // gauge carries to the next item, which is why later tags depend on earlier items.
            gauge = mixBits + (Integer.reverse(code) ^ mixBits);
            int lift = (seed + gauge) * 399;
            Integer.rotateLeft(gauge, lift & 0x1F);
            Integer.highestOneBit(code);
            Integer.rotateRight(gauge, code & 0x1F);
            // Four passes fold lift into itself with gauge; the result only chooses the tag.
            for (int pass = 0; pass < 4; pass++) {
                lift -= Integer.reverse(681903334) ^ lift ^ (Integer.bitCount(lift) ^ gauge);
            }
            String text = items[row];
            String base = text == null ? "" : text.trim();
            // The tag is the mix masked to 0–31 in unpadded hex, one or two digits (10 becomes
            // "a", 26 becomes "1a"), appended with no separator.
            String key = base
                    + Integer.toHexString((Integer.rotateLeft(681903334, 22) ^ lift ^ gauge) & 0x1F);
            Integer prior = result.get(key);
            // A new key starts at 1 and a repeated key increments; put on an existing key keeps
            // its original position.
            int hit = prior == null ? 1 : prior + 1;
            result.put(key, hit);
        }
        return result;
    }

    /**
     * Folds up to 16 rows of up to 16 cells into a long, skipping null rows. Within each row cells
     * are visited from the last capped column back to the first; state, mesh and spread are
     * updated once per visited cell and packed into the result.
     */
    public long hashGrid(int[][] grid) {
        int state = seed;
        int mesh = 681903266;
        int spread = Integer.reverseBytes(state) ^ 0x28A504A2;
        int gridLimit = 0;
        if (grid == null) {
            gridLimit = 0;
        } else {
            int cap = grid.length;
            if (cap > 16) {
                cap = 16;
            }
            gridLimit = cap;
        }
        for (int gi = 0; gi < gridLimit; gi++) {
            int[] slice = grid[gi];
            if (slice == null) {
                continue;
            }
            int sliceLimit = slice.length;
            if (sliceLimit > 16) {
                sliceLimit = 16;
            }
            for (int si = 0; si < sliceLimit; si++) {
                // sliceLimit - 1 - si walks the capped row backwards: a 20-cell row visits indexes
                // 15 down to 0.
                int cell = grid[gi][sliceLimit - 1 - si];
                // Multiplication binds tightest, then xor: twist is ((spread + spread) * 605) ^
                // (bitCount(spread) ^ mesh).
                int twist = (spread + spread) * 605 ^ (Integer.bitCount(spread) ^ mesh);
                // mesh - mesh is zero, so this is state ^= -rotateLeft(state, twist & 0x1F).
                state ^= mesh - mesh - Integer.rotateLeft(state, twist & 0x1F);
                mesh -= Integer.reverse(mesh) ^ state;
                spread = twist ^ Integer.rotateRight(twist, seed & 0x1F);
                // Runs once.
                for (int round = 1; round > 0; round--) {
                    if ((state ^ state) > spread) {
                        state -= spread - spread ^ (mesh ^ spread);
                    } else {
                        mesh ^= Integer.rotateLeft(spread, spread & 0x1F)
                                ^ ((spread | spread) ^ spread & 0xCF);
                    }
                }
            }
        }
        // The high half is (rotateLeft(mesh, 14) + spread) ^ state and the low half is mesh
        // zero-extended.
        return ((long) (Integer.rotateLeft(mesh, 14) + spread ^ state) << 32) ^ (mesh & 0xFFFFFFFFL);
    }

    /**
     * Visits at most 16 rows and 16 cells per row, skipping null rows, walking each row from its
     * last capped cell back to its first. The cell value blob multiplies into state and also sets
     * a shift distance; state, slab and drift carry across cells.
     */
    public long hashNested(int[][] nested) {
        int state = seed;
        int slab = 681902879;
        int drift = Integer.reverseBytes(state) ^ 0x28A5031F;
        int outerCount = 0;
        if (nested == null) {
            outerCount = 0;
        } else {
            int cap = nested.length;
            if (cap > 16) {
                cap = 16;
            }
            outerCount = cap;
        }
        for (int outer = 0; outer < outerCount; outer++) {
            int[] rowPack = nested[outer];
            if (rowPack == null) {
                continue;
            }
            int packCount = rowPack.length;
            if (packCount > 16) {
                packCount = 16;
            }
            for (int pack = 0; pack < packCount; pack++) {
                int blob = nested[outer][packCount - 1 - pack];
                int lead = state ^ slab * drift - Integer.rotateRight(drift, seed & 0x1F);
                int mid = lead - ((drift + blob) * 951 ^ lead + drift);
                // With wraparound this is 3 * mid - mid * blob; for mid 5 and blob 2 it gives 15 -
                // 10 = 5.
                state = mid - (mid * blob - (mid + mid));
                // Four rounds trade bits: slab takes a rotation of drift chosen by state, then
                // state takes slab shifted right by seed's low five bits.
                for (int warm = 4; warm > 0; warm--) {
                    slab ^= Integer.rotateRight(drift, state & 0x1F);
                    state ^= slab >>> (seed & 0x1F);
                }
                drift = slab + slab;
                for (int roll = 0; roll < 2; roll++) {
                    // (state ^ drift) == drift holds exactly when state is 0, so the first branch
                    // runs only for a zero state.
                    if ((state ^ drift) == drift) {
                        state -= (drift >>> (blob & 0x1F)) + (drift + state) * 99;
                    } else {
                        drift ^= (slab >>> (seed & 0x1F)) - (state + slab) * 335;
                    }
                }
                // Doubles slab and adds drift, modulo 2^32.
                slab += drift + slab;
            }
        }
        // The high half is (rotateLeft(slab, 29) + drift) ^ state and the low half is slab
        // zero-extended.
        return ((long) (Integer.rotateLeft(slab, 29) + drift ^ state) << 32) ^ (slab & 0xFFFFFFFFL);
    }

    /**
     * Returns min(64, max(0, cap)) packed longs; cap also seeds lens, so for a given seed the same
     * cap always starts from the same state. A zero or negative cap gives an empty list.
     */
    public List<Long> mixSequence(int cap) {
        int lens = seed ^ cap;
        int shift = 681903298;
        int acc = Integer.bitCount(lens) ^ 0x28A504C2;
        List<Long> workbench = new ArrayList<>();
        int safeCap = Math.max(0, cap);
        int repeats = Math.min(64, safeCap);
        for (int idx = 0; idx < repeats; idx++) {
            // x counts down: for cap 3 it takes 2, 1, 0, and it drives both the lane choice and
            // the mixing.
            int x = (repeats - 1 - idx);
            int blend = lens + x;
            // blend & 3 picks one of four updates; for lens 8 and x 2, blend is 10 and lane 2
            // subtracts shift * x from acc.
            int lane = blend & 3;
            if (lane == 0) {
                shift += (lens ^ acc) - (Integer.reverseBytes(x) ^ shift);
            } else if (lane == 1) {
                acc ^= seed * acc;
            } else if (lane == 2) {
                acc -= shift * x;
            } else {
                shift = blend;
            }
            acc += Integer.reverse(shift) ^ lens;
            // Groups as ((shift + acc) * 755) ^ (acc >> (x & 0x1F)); the arithmetic shift keeps
            // acc's sign bit.
            int mix = (shift + acc) * 755 ^ acc >> (x & 0x1F);
            shift = mix - (((acc | mix) ^ acc & 0x27B) - Integer.rotateRight(mix, lens & 0x1F));
            // The high half is (rotateLeft(shift, 25) - acc) ^ lens and the low half is shift
            // zero-extended.
            long keep2 = ((long) (Integer.rotateLeft(shift, 25) - acc ^ lens) << 32)
                    ^ (shift & 0xFFFFFFFFL);
            workbench.add(keep2);
        }
        return workbench;
    }

    /**
     * Returns one long per element, up to 32, each the running total after subtracting that step's
     * packed value; entry i equals entry i - 1 minus the value built at step i, wrapping on long
     * overflow. A null array gives an empty result.
     */
    public long[] accumulateLongs(int[] stream) {
        int base = seed;
        int anchor = 681903129;
        int sigh = Integer.bitCount(base) ^ 0x28A50419;
        int streamCount = 0;
        if (stream == null) {
            streamCount = 0;
        } else {
            int cap = stream.length;
            if (cap > 32) {
                cap = 32;
            }
            streamCount = cap;
        }
        long[] sums = new long[streamCount];
        long tally = 0L;
        for (int i = 0; i < streamCount; i++) {
            int step = stream[i];
            // A logical shift by a nonzero distance clears the sign bit, so sigh is non-negative
            // unless anchor's low five bits are 0.
            sigh = (sigh - anchor + (anchor * anchor)) >>> (anchor & 0x1F);
            // x ^= x ^ y leaves x equal to y, so anchor becomes the new sigh.
            anchor ^= anchor ^ sigh;
            // Two laps, lap 1 then lap 0, compare sigh shifted right by one and then unshifted
            // against anchor.
            for (int lap = 1; lap >= 0; lap--) {
                if ((sigh >> (lap & 0x1F)) >= anchor) {
                    // Groups as base + sigh - ((sigh | base) ^ (sigh & 0x13D)).
                    anchor = base + sigh - ((sigh | base) ^ sigh & 0x13D);
                } else {
                    // (anchor | anchor) is anchor, so this is anchor with the 0x389 bits cleared.
                    sigh = (anchor | anchor) ^ anchor & 0x389;
                }
            }
            long cool = ((long) (Integer.rotateLeft(anchor, 3) - sigh ^ base) << 32)
                    ^ (anchor & 0xFFFFFFFFL);
            // Every packed value is subtracted, so sums[i] = -(cool for steps 0 to i) modulo 2^64.
            tally -= cool;
            sums[i] = tally;
        }
        return sums;
    }

    /**
     * Maps one int to another; value reaches the state through mixed = value ^ seed, whose bit
     * count seeds cache, and two rounds then mix charm, drift and cache.
     */
    public int scrambleInt(int value) {
        int mixed = value ^ seed;
        int charm = 681903782;
        int cache = Integer.bitCount(mixed) ^ 0x28A506A6;
        // mixed - (seed + mixed) wraps to -seed.
        int drift = mixed - (seed + mixed);
        for (int round = 2; round > 0; round--) {
            // If seed's low five bits are 0 the shift is by 0, so charm - charm sets charm to 0.
            charm -= charm << (seed & 0x1F);
            drift += seed ^ charm ^ cache - drift;
        }
        int spread = cache - (drift + cache);
        int twist = charm + ((charm ^ spread) - Integer.rotateLeft(spread, charm & 0x1F));
        // Because + and - bind before ^, this is (twist - twist) ^ (twist - spread) ^
        // (rotateLeft(twist, 10) + spread), and the first term is 0.
        return twist - twist ^ twist - spread ^ Integer.rotateLeft(twist, 10) + spread;
    }

    /**
     * Scales up to 32 doubles in input order by a factor of 1 to 128 over |span| + 1, with state,
     * carry and span running across elements; both factor and divisor are positive, so each input
     * keeps its sign.
     */
    public double[] scaleDoubles(double[] samples) {
        int state = seed;
        int carry = 681903463;
        int span = Integer.reverseBytes(state) ^ 0x28A50567;
        int sampleLen = 0;
        if (samples == null) {
            sampleLen = 0;
        } else {
            int cap = samples.length;
            if (cap > 32) {
                cap = 32;
            }
            sampleLen = cap;
        }
        double[] out = new double[sampleLen];
        for (int s = 0; s < sampleLen; s++) {
            long raw = Double.doubleToLongBits(samples[s]);
            int tipBits = (int) raw;
            carry -= state << (state & 0x1F);
            // Subtraction binds before &, so lane is (carry - span) & 3; lanes 2 and 3 share the
            // inner else.
            int lane = carry - span & 3;
            if (lane != 0) {
                if (lane == 1) {
                    span ^= state - tipBits;
                } else {
                    carry += (span | tipBits) ^ span & 0x10D;
                }
            } else {
                carry += span + carry + (span - tipBits);
            }
            span += Integer.reverseBytes(tipBits) ^ state;
            int shift = carry & 0x1F;
            // Signed comparison of span, shifted by carry's low five bits, with the element's low
            // 32 bits.
            if (span >> shift > tipBits) {
                int product = state * span;
                // product - product is zero, so state is just rotated right by seed's low five
                // bits.
                state = Integer.rotateRight(state - (product - product), seed & 0x1F);
            } else {
                int offset = seed + span;
                carry -= Integer.rotateRight(state, shift) ^ offset;
            }
            // Reads (state - ((seed ^ carry) + span * state)) ^ (span - tipBits).
            state = state - ((seed ^ carry) + span * state) ^ span - tipBits;
            out[s] = samples[s] * (((Integer.rotateLeft(carry, 25) ^ state ^ span) & 0x7F) + 1.0)
                    / (Math.abs((double) span) + 1.0);
        }
        return out;
    }

    /**
     * Mixes one int with seed; numb enters through mark = seed ^ numb and the bit count of mark
     * held in sample.
     */
    public int mixValue(int numb) {
        int mark = seed ^ numb;
        int base = 681903588;
        int sample = Integer.bitCount(mark) ^ 0x28A505E4;
        // The wrapped sum of the constant and sample is compared with 22; only on a match do
        // sample and base take mark-dependent values.
        if (681903588 + sample == 22) {
            sample -= mark * mark;
            base = 681903588 - Integer.rotateLeft(sample, seed & 0x1F);
        }
        // (base | base) is base, so low is base ^ (base & 0x1E2): base with the bits of 0x1E2
        // cleared.
        int low = (base | base) ^ base & 0x1E2;
        // Same grouping: spread is base ^ ((base | low) ^ (base & 0x1DE)).
        int spread = base ^ ((base | low) ^ base & 0x1DE);
        int result = low + (seed + sample) * 947;
        Integer.rotateRight(spread, numb & 0x1F);
        for (int turn = 0; turn < 2; turn++) {
            result = seed + spread;
        }
        // Parsed as (rotateLeft(spread, 19) + sample) ^ result.
        return Integer.rotateLeft(spread, 19) + sample ^ result;
    }

    /**
     * Scales up to 32 doubles by 1 to 128 over |spin| + 1. Each element's low 32 bits, axle, set a
     * shift distance and multiply into spin, and wheel and state carry over, so later factors
     * depend on earlier elements.
     */
    public double[] rotateDoubles(double[] turns) {
        int state = seed;
        int wheel = 681903223;
        int spin = Integer.reverseBytes(state) ^ 0x28A50477;
        int slotCount = 0;
        if (turns == null) {
            slotCount = 0;
        } else {
            int cap = turns.length;
            if (cap > 32) {
                cap = 32;
            }
            slotCount = cap;
        }
        double[] rotated = new double[slotCount];
        for (int slot = 0; slot < slotCount; slot++) {
            long flip = Double.doubleToLongBits(turns[slot]);
            int axle = (int) flip;
            int turned = Integer.rotateRight(spin, seed & 0x1F);
            wheel = Integer.rotateLeft(spin, wheel & 0x1F) ^ turned;
            int lift = spin + (((wheel | wheel) ^ wheel & 0x5C) + Integer.rotateRight(wheel, seed & 0x1F));
            state -= Integer.rotateRight(lift, seed & 0x1F) + (Integer.highestOneBit(lift) ^ wheel);
            // The element's low five bits give an arithmetic shift distance for lift.
            int drift = lift - (lift >> (axle & 0x1F));
            int turn = 3;
            // Three rounds: turn runs 3, 2, 1.
            do {
                wheel -= (drift + drift) * 381 ^ Integer.rotateLeft(drift, drift & 0x1F);
                drift ^= Integer.rotateRight(drift, seed & 0x1F);
            } while (--turn > 0);
            // spin restarts from axle * state each element, then the two laps below fold wheel
            // into it.
            spin = axle * state;
            Integer.rotateRight(state, spin & 0x1F);
            for (int spinLap = 0; spinLap < 2; spinLap++) {
                // Groups as (wheel | spin) ^ (wheel & 0x63).
                spin -= (wheel | spin) ^ wheel & 0x63;
            }
            rotated[slot] = turns[slot] * (((Integer.rotateLeft(wheel, 13) + spin ^ state) & 0x7F) + 1.0)
                    / (Math.abs((double) spin) + 1.0);
        }
        return rotated;
    }

    /**
     * Scales up to 32 doubles by 1 to 128 over |tone| + 1, with pulse and tone carried from
     * element to element; each element's low 32 bits enter tone through (pulse + light) * 871.
     */
    public double[] blendDoubles(double[] bands) {
        int pulse = seed;
        int tone = (0x28A5037B ^ Integer.bitCount(pulse));
        int ledSize = 0;
        if (bands == null) {
            ledSize = 0;
        } else {
            int cap = bands.length;
            if (cap > 32) {
                cap = 32;
            }
            ledSize = cap;
        }
        double[] hue = new double[ledSize];
        for (int led = 0; led < ledSize; led++) {
            int light = (int) Double.doubleToLongBits(bands[led]);
            tone += (pulse + light) * 871;
            int glow = (seed + tone) * 967 - Integer.rotateRight(pulse, pulse & 0x1F);
            int lift = pulse - (tone - glow);
            // mood is the low two bits of (seed | lift) ^ (lift & 0x158): 0 rewrites lift, 1
            // rotates glow by the element's bits, and 2 or 3 rewrite tone.
            int mood = ((seed | lift) ^ lift & 0x158) & 3;
            if (mood != 0) {
                if (mood != 1) {
                    tone ^= lift + tone ^ (Integer.bitCount(tone) ^ lift);
                } else {
                    glow = Integer.rotateLeft(glow, light & 0x1F);
                }
            } else {
                lift ^= Integer.rotateRight(lift, glow & 0x1F) + ((glow | glow) ^ glow & 0x8E);
            }
            // The arithmetic shift by tone's low five bits keeps glow's sign in the new pulse.
            pulse = lift + (glow >> (tone & 0x1F));
            hue[led] = bands[led] * (((Integer.rotateLeft(glow, 6) - tone ^ pulse) & 0x7F) + 1.0)
                    / (Math.abs((double) tone) + 1.0);
        }
        return hue;
    }

    /**
     * Passes box through a fresh ScrambleHasher's hashScalar, then mixes that result with seed in
     * a four-step gate loop and a three-step hinge loop; the hasher is created per call and not
     * kept.
     */
    public int mixWithCodec(int box) {
        ScrambleHasher inner = new ScrambleHasher();
        int wrapped = inner.hashScalar(box);
        int latch = seed ^ wrapped;
        int lock = 681903331;
        int key = Integer.reverseBytes(latch) ^ 0x28A504E3;
        // gate counts 3, 2, 1, 0; each step compares lock shifted right by latch's low five bits
        // with gate.
        for (int gate = 3; gate >= 0; gate--) {
            if (lock >>> (latch & 0x1F) != gate) {
                lock += Integer.reverse(seed) ^ lock;
            } else {
                // Groups as ((key | gate) ^ (key & 0x59)) ^ ((lock | gate) ^ (lock & 0x15D)).
                key += (key | gate) ^ key & 0x59 ^ ((lock | gate) ^ lock & 0x15D);
            }
        }
        int shaped = latch - ((latch << (seed & 0x1F)) - (key >>> (lock & 0x1F)));
        int turn = lock - ((lock + wrapped) * 617 ^ lock * key);
        int bolt = shaped ^ (shaped >> (turn & 0x1F)) - ((key | turn) ^ key & 0x1AE);
        int hinge = 3;
        do {
            // With int wraparound, key + key <= key holds for key in [-2^30, 0] and [2^30, 2^31 -
            // 1]: key 2^30 doubles to Integer.MIN_VALUE and passes, while Integer.MIN_VALUE
            // doubles to 0 and fails.
            if (key + key <= key) {
                bolt = ((turn | turn) ^ turn & 0x33A) - (turn >> (wrapped & 0x1F));
            } else {
                key += Integer.rotateRight(turn, bolt & 0x1F) - (Integer.reverse(turn) ^ key);
            }
        } while (--hinge > 0);
        return Integer.rotateLeft(turn, 9) ^ bolt ^ key;
    }

    /**
     * Groups up to 32 readings into lists keyed 0 to 4 by a state-derived index; the TreeMap
     * returns keys ascending and each list keeps input order. Stored numbers are reading ^ pocket,
     * not the readings, and empty or null input gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketIntsByRemainder(int[] readings) {
        int state = seed;
        int pocket = 0x28A502D5 ^ Integer.bitCount(state);
        int dataLen = 0;
        if (readings == null) {
            dataLen = 0;
        } else {
            int cap = readings.length;
            if (cap > 32) {
                cap = 32;
            }
            dataLen = cap;
        }
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int pos = 0; pos < dataLen; pos++) {
            int reading = readings[pos];
            int line = pocket - state;
            // line * reading wraps before the comparison; a zero reading matches only when pocket
            // is 0.
            if (line * reading == pocket) {
                int focus = pocket - ((line | state) ^ line & 0xA1);
                line ^= focus + focus + focus * reading;
            } else {
                state -= state << (state & 0x1F);
            }
            Integer.lowestOneBit(state);
            // pocket is recomputed from this reading before both the index and the stored value
            // use it.
            pocket = (line + reading) * 671;
            state += line;
            // Masking with 0x7FFFFFFF clears the sign bit so % 5 yields 0 to 4 rather than a
            // negative remainder.
            int pick = ((Integer.rotateLeft(line, 14) ^ state ^ pocket) & 0x7FFFFFFF) % 5;
            // Lists are created on first use, so only indices that receive a reading appear as
            // keys.
            List<Integer> group = buckets.get(pick);
            if (group == null) {
                group = new ArrayList<>();
                buckets.put(pick, group);
            }
            group.add(reading ^ pocket);
        }
        return buckets;
    }

    /**
     * Turns at most the first 64 characters into a string of the same length made of characters
     * from space to underscore; each output char depends on all input so far through state, pivot
     * and span. Null acts as the empty string.
     */
    public String encodeChars(String input) {
        int state = seed;
        int pivot = 681903268;
        int span = Integer.reverseBytes(state) ^ 0x28A504A4;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char ch = input.charAt(pos);
            int step;
            // Signed test of span, arithmetically shifted by pivot's low five bits, against 16
            // picks how step is formed.
            if (span >> (pivot & 0x1F) >= 16) {
                step = pivot + (seed + state);
            } else {
                step = pivot - (span + seed);
            }
            // step supplies its own shift distance; state * ch brings the character in.
            span = (step >>> (step & 0x1F)) + state * ch;
            pivot = step ^ span + ch;
            state -= (state << (ch & 0x1F)) + seed * pivot;
            // Masking with 0x3F gives 0 to 63 and adding 32 maps that to code points 32 to 95: a
            // masked value of 33 becomes 65, 'A'.
            builder.append((char) (((Integer.rotateLeft(pivot, 19) + span ^ state) & 0x3F) + 32));
        }
        return builder.toString();
    }

    /**
     * Reverses at most the first 64 characters and cuts the result into parts wherever a state bit
     * is clear. Concatenating the parts gives back the reversed prefix, and no part is empty,
     * since the cut test follows an append and the leftover builder is added only when non-empty;
     * null or empty input gives an empty array.
     */
    public String[] splitReversed(String input) {
        int state = seed;
        int pivot = 681903163;
        int span = Integer.reverse(state) ^ 0x28A5043B;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            // Reads the capped prefix from its end: for "abc", ch takes 'c', 'b', 'a'.
            char ch = input.charAt(limit - 1 - pos);
            int step;
            if ((Integer.lowestOneBit(pivot) ^ state) <= 9) {
                span += Integer.rotateLeft(pivot, state & 0x1F);
                step = (state + pivot) * 207 - (Integer.highestOneBit(state) ^ state);
            } else {
                step = (span ^ state) + Integer.rotateRight(span, state & 0x1F);
            }
            state -= step;
            int mixed = span ^ (Integer.reverse(seed) ^ state);
            // pivot + (mixed - pivot) is mixed modulo 2^32, so carried equals mixed.
            int carried = pivot + (mixed - pivot);
            span = mixed - mixed * carried;
            // carried - (carried - span) is span, so pivot takes the new span.
            pivot = carried - (carried - span);
            builder = builder.append(ch);
            // a cleared mix bit ends the current part
            if (((Integer.rotateLeft(pivot, 2) + span ^ state) & 4) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        // toArray with a right-sized array fills and returns that array in part order.
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Folds up to 16 rows of up to 16 cells in row-major order into a long, skipping null rows.
     * Each cell's low five bits set a rotation of state, and one of four lanes then updates pivot,
     * state or rotated.
     */
    public long hashCells(int[][] cells) {
        int state = seed;
        int pivot = 681903064;
        int span = Integer.reverseBytes(state) ^ 0x28A503D8;
        int rowCount = cells == null ? 0 : Math.min(cells.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] current = cells[row];
            if (current != null) {
                int colCount = Math.min(current.length, 16);
                for (int col = 0; col < colCount; col++) {
                    int cell = cells[row][col];
                    state ^= Integer.rotateLeft(pivot, span & 0x1F) ^ state + state;
                    int rotated = Integer.rotateRight(state, cell & 0x1F);
                    // Shift binds before &, so lane is (pivot >> (state & 0x1F)) & 3, a value from
                    // 0 to 3.
                    int lane = pivot >> (state & 0x1F) & 3;
                    if (lane == 0) {
                        pivot ^= pivot - rotated;
                    } else if (lane == 1) {
                        state ^= state >>> (pivot & 0x1F) ^ (pivot + pivot) * 357;
                    } else if (lane == 2) {
                        // This lane changes only rotated, which then feeds twist, state and span
                        // below.
                        rotated -= Integer.rotateLeft(pivot, rotated & 0x1F);
                    } else if (lane == 3) {
                        pivot += Integer.reverseBytes(state) ^ pivot ^ rotated + pivot;
                    } else {
                        pivot -= rotated * pivot - (rotated - cell);
                    }
                    int twist = Integer.rotateLeft(pivot, seed & 0x1F) + (seed ^ rotated);
                    // Groups as twist ^ ((lowestOneBit(twist) ^ state) + (lowestOneBit(seed) ^
                    // state)).
                    pivot = twist ^ (Integer.lowestOneBit(twist) ^ state) + (Integer.lowestOneBit(seed) ^ state);
                    Integer.rotateRight(rotated, seed & 0x1F);
                    Integer.highestOneBit(rotated);
                    // Two rounds add rotated ^ pivot to state twice.
                    for (int round = 0; round < 2; round++) {
                        state += rotated ^ pivot;
                    }
                    span = rotated + ((Integer.highestOneBit(rotated) ^ pivot) - (state + rotated));
                }
            }
        }
        // The high half is (rotateLeft(pivot, 13) + span) ^ state and the low half is pivot
        // zero-extended.
        return ((long) (Integer.rotateLeft(pivot, 13) + span ^ state) << 32) ^ (pivot & 0xFFFFFFFFL);
    }

    /**
     * Computes one mixed int per input element, up to 32, then selection-sorts those mixed values
     * by signed comparison, ascending unless descending is true; the inputs themselves are not
     * returned, and a null array gives an empty array.
     */
    public int[] selectSortedMix(int[] values, boolean descending) {
        int state = seed;
        int pivot = 681903639;
        int span = Integer.bitCount(state) ^ 0x28A50617;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] output = new int[count];
        for (int pos = 0; pos < count; pos++) {
            int value = values[pos];
            int lead = span + ((pivot + pivot) * 433 + (span - span));
            pivot ^= pivot >>> (seed & 0x1F) ^ ((lead | value) ^ lead & 0x328);
            span = Integer.rotateLeft(lead, seed & 0x1F) ^ state >> (state & 0x1F);
            for (int round = 0; round < 2; round++) {
                int shift = pivot & 0x1F;
                state -= Integer.rotateLeft(span, shift) ^ state + state;
                pivot -= span >> shift;
            }
            int mixed = state ^ seed + span;
            // Signed test of mixed ^ value against 5 picks the state update; value also sets a
            // shift distance in the first branch.
            if ((mixed ^ value) > 5) {
                span += Integer.reverse(mixed) ^ pivot;
                state = (mixed + span) * 471 ^ pivot >>> (value & 0x1F);
            } else {
                state = mixed + (pivot + span) * 603;
            }
            output[pos] = Integer.rotateLeft(pivot, 5) + span ^ state;
        }
        // Each pass finds the smallest, or largest when descending, of output[start..count-1] and
        // swaps it into start; with at most 32 entries the quadratic cost stays small, and on ties
        // the lowest index wins.
        for (int start = 0; start < count; start++) {
            int best = start;
            for (int probe = start + 1; probe < count; probe++) {
                if (descending ? output[probe] > output[best] : output[probe] < output[best]) {
                    best = probe;
                }
            }
            int held = output[start];
            output[start] = output[best];
            output[best] = held;
        }
        return output;
    }

    /**
     * Encodes at most 64 characters, one output char per input char, into code points 32 to 95. ch
     * enters span and a comparison, three rounds then mix state and pivot, and pivot is rebuilt
     * from state.
     */
    public String encodePrintable(String input) {
        int state = seed;
        int pivot = 681903064;
        int span = Integer.reverse(state) ^ 0x28A503D8;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char ch = input.charAt(pos);
            int mixed = span ^ (span + pivot ^ ((span | seed) ^ span & 0x335));
            span = mixed - (pivot - mixed - (state + ch) * 131);
            // The rotated state is compared signed with the char's 0–65535 value, so any negative
            // rotation takes this branch.
            if (Integer.rotateRight(state, seed & 0x1F) < ch) {
                pivot = (state ^ ch) - (span << (ch & 0x1F));
            } else {
                span -= Integer.highestOneBit(state) ^ span;
            }
            int rounds = 3;
            // Three rounds: rounds runs 3, 2, 1.
            do {
                if (Integer.rotateRight(state, span & 0x1F) < span) {
                    state ^= pivot * span;
                } else {
                    pivot ^= state * pivot;
                }
            } while (--rounds > 0);
            // pivot is rebuilt from seed and the final state, so the pivot values set above reach
            // later characters only through state.
            pivot = (seed + state) * 981;
            builder.append((char) (((Integer.rotateLeft(pivot, 1) ^ state ^ span) & 0x3F) + 32));
        }
        return builder.toString();
    }

    /**
     * Scales up to 32 doubles by 1 to 128 over |span| + 1; state, pivot and span carry across
     * elements, and each element's low 32 bits enter through a shift distance, highestOneBit and
     * pivot.
     */
    public double[] weightDoubles(double[] values) {
        int state = seed;
        int pivot = 681903709;
        int span = Integer.bitCount(state) ^ 0x28A5065D;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] output = new double[count];
        for (int pos = 0; pos < count; pos++) {
            int bits = (int) Double.doubleToLongBits(values[pos]);
            int lead = pivot - (span * span + (span << (bits & 0x1F)));
            span = Integer.rotateRight(lead, span & 0x1F);
            int drift = state + span - (lead - (Integer.lowestOneBit(lead) ^ span) + state);
            // Three rounds, round 2, 1, 0, comparing state >>> round with drift.
            for (int round = 2; round >= 0; round--) {
                if (state >>> (round & 0x1F) != drift) {
                    state += Integer.highestOneBit(bits) ^ span;
                } else {
                    drift += (drift + state) * 55;
                }
            }
            // A new round variable, since the for loop's round is out of scope; the do-while runs
            // for round 3, 2, 1.
            int round = 3;
            do {
                // Reads ((drift | round) ^ (drift & 0x16E)) == 3.
                if (((drift | round) ^ drift & 0x16E) == 3) {
                    drift ^= Integer.reverse(drift) ^ state;
                } else {
                    drift -= state ^ round ^ ((span | state) ^ span & 0x385);
                }
            } while (--round > 0);
            pivot = bits + state ^ (Integer.reverse(seed) ^ state) ^ drift;
            output[pos] = values[pos] * (((Integer.rotateLeft(pivot, 3) ^ state ^ span) & 0x7F) + 1.0)
                    / (Math.abs((double) span) + 1.0);
        }
        return output;
    }

    /**
     * Returns min(64, max(0, count)) packed longs from a state started at seed ^ count; each
     * element runs four inner rounds and a branch, then packs (rotateLeft(shift, 29) ^ mixed ^
     * acc) high and shift low.
     */
    public List<Long> deriveSequence(int count) {
        int mixed = seed ^ count;
        int shift = 681903112;
        int acc = Integer.reverse(mixed) ^ 0x28A50408;
        List<Long> sequence = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < limit; idx++) {
            for (int round = 0; round < 4; round++) {
                // (acc | acc) ^ (acc & 0x47) is acc with the 0x47 bits cleared, compared signed
                // with mixed.
                if (((acc | acc) ^ acc & 0x47) < mixed) {
                    shift -= (shift | acc) ^ shift & 0x28A;
                } else {
                    acc ^= shift - shift;
                }
            }
            int lead = shift ^ mixed - acc;
            // Reads ((acc | lead) ^ (acc & 0xB)) <= mixed.
            if (((acc | lead) ^ acc & 0xB) <= mixed) {
                lead -= (Integer.highestOneBit(acc) ^ lead) - (lead + mixed) * 149;
                mixed += Integer.reverse(acc) ^ mixed ^ (lead + lead) * 381;
            } else {
                mixed = (mixed + seed) * 179;
            }
            int folded = lead ^ mixed - acc;
            acc -= Integer.rotateLeft(mixed, seed & 0x1F);
            shift = folded - mixed * seed - ((mixed | mixed) ^ mixed & 0x115);
            sequence.add(((long) (Integer.rotateLeft(shift, 29) ^ mixed ^ acc) << 32) ^ (shift & 0xFFFFFFFFL));
        }
        return sequence;
    }

    /**
     * Runs Euclid's algorithm on |first| and |second|, each raised by 1 plus a state-derived byte
     * of 0 to 255, and returns the gcd xored with a mask from the same state. Both operands are at
     * least 1, so the loop ends; widening to long before Math.abs keeps Integer.MIN_VALUE at
     * 2147483648.
     */
    public long gcdMix(int first, int second) {
        int mixed = first ^ second ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int base = 681903620;
        int acc = bitCount ^ 0x28A50604;
        if ((Integer.lowestOneBit(681903620) ^ 0x28A50604) >= 4) {
            acc += (mixed >>> (acc & 0x1F)) - Integer.rotateLeft(681903620, 4);
        } else {
            base = bitCount - (681903620 >> (mixed & 0x1F));
        }
        int lead = Integer.reverse(first) ^ base;
        int spread = lead + (acc ^ seed);
        int shifted = spread + seed;
        int folded = base - (Integer.rotateLeft(base, seed & 0x1F) - (shifted << (shifted & 0x1F)));
        // spread & 0xFF adds 0 to 255; with first 10 and that byte 5 the operand is 16.
        long left = Math.abs((long) first) + (spread & 0xFF) + 1L;
        long right = Math.abs((long) second) + (folded & 0xFF) + 1L;
        // Euclid's algorithm on the two adjusted values
        while (true) {
            // Trace for left 12, right 18: the pair (left, right) becomes (18, 12), (12, 6), (6,
            // 0), then previous is 6 and that gcd is returned.
            long previous = left;
            left = right;
            if (left == 0L) {
                // The int mask spread ^ (rotateLeft(folded, 7) - shifted) is sign-extended to
                // long, so a negative mask also flips the upper 32 bits of the gcd.
                return previous ^ (spread ^ Integer.rotateLeft(folded, 7) - shifted);
            }
            right = previous % left;
        }
    }

    /**
     * Maps one int to another through seed ^ value, its bit reversal, and a two-entry parts array
     * whose entries choose the shift distances of two accumulation rounds.
     */
    public int foldInt(int value) {
        int[] parts = new int[2];
        int mixed = seed ^ value;
        int reversed = Integer.reverse(mixed) ^ 0x28A5059E;
        int doubled = reversed + (reversed + mixed);
        int lead = doubled + (mixed * value - ((0x28A5059E | doubled) ^ 8));
        int acc = mixed - (681903518 + value);
        parts[0] = value * lead;
        parts[1] = 0x28A5059E ^ lead;
        for (int pos = 0; pos < 2; pos++) {
            // The logical shift means parts[pos] only chooses a distance of 0 to 31.
            acc += Integer.rotateRight(681903518, seed & 0x1F) + (acc >>> (parts[pos] & 0x1F));
        }
        int result = lead + seed * acc;
        // Parsed as (rotateLeft(681903518, 21) - result) ^ acc.
        return Integer.rotateLeft(681903518, 21) - result ^ acc;
    }

    /**
     * Computes one mixed int per element, up to 32, then insertion-sorts them by signed
     * comparison; the mixed values, not the inputs, are returned.
     */
    public int[] insertionSortedMix(int[] values, boolean descending) {
        int state = seed;
        int pivot = 681903219;
        int span = Integer.bitCount(state) ^ 0x28A50473;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] output = new int[count];
        for (int pos = 0; pos < count; pos++) {
            int value = values[pos];
            span ^= state - value + (pivot + value) * 487;
            Integer.rotateRight(span, value & 0x1F);
            Integer.highestOneBit(pivot);
            state = span + span;
            // lane is (span >> (span & 0x1F)) & 3: 0 subtracts from state, 1 adds a rotation to
            // state, and 2 or 3 reset pivot from span.
            int lane = span >> (span & 0x1F) & 3;
            if (lane != 0) {
                if (lane != 1) {
                    pivot = span - seed;
                } else {
                    state += (span ^ span) + Integer.rotateRight(span, pivot & 0x1F);
                }
            } else {
                state -= (pivot >> (state & 0x1F)) + value * span;
            }
            int round = 2;
            do {
                // Fails only when adding round overflows: for state Integer.MAX_VALUE and round 1
                // the sum wraps negative, so state -= span runs.
                if (state + round >= state) {
                    pivot ^= Integer.bitCount(span);
                } else {
                    state -= span;
                }
            } while (--round > 0);
            output[pos] = Integer.rotateLeft(pivot, 17) ^ state ^ span;
        }
        // Entries before held shift right while greater, or smaller when descending; the strict
        // comparison stops at equal values, so equal values keep their order.
        for (int pos = 1; pos < count; pos++) {
            int held = output[pos];
            int slot;
            for (slot = pos - 1; slot >= 0 && (descending ? output[slot] < held : output[slot] > held); slot--) {
                output[slot + 1] = output[slot];
            }
            output[slot + 1] = held;
        }
        return output;
    }

    /**
     * Maps one int to another; value sets both mixed = seed ^ value and the rotation distance
     * applied to mixed in each of three rounds.
     */
    public int rotateMix(int value) {
        int mixed = seed ^ value;
        Integer.reverseBytes(mixed);
        int flipped = mixed ^ 0x28A5038E;
        // Groups as flipped - (((0x28A5038E | flipped) ^ 0x180) - (seed + flipped)).
        int acc = flipped - (((0x28A5038E | flipped) ^ 0x180) - (seed + flipped));
        int lead = 681902990 + flipped;
        int rounds = 3;
        do {
            lead ^= Integer.rotateLeft(mixed, value & 0x1F);
            acc += Integer.rotateLeft(acc, lead & 0x1F);
        } while (--rounds > 0);
        // Parsed as (acc << (acc & 0x1F)) ^ (rotateLeft(lead, 4) - acc); the left shift drops bits
        // off the top.
        return acc << (acc & 0x1F) ^ Integer.rotateLeft(lead, 4) - acc;
    }

    /**
     * Hashes at most 64 characters front to back from offset ^ seed; the lane from (seed + shift)
     * * 903 chooses how lead changes, and ch enters shift every round.
     */
    public int hashForward(String input, int offset) {
        int mixed = offset ^ seed;
        int shift = 681903042;
        int acc = Integer.reverse(mixed) ^ 0x28A503C2;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        for (int pos = 0; pos < limit; pos++) {
            char ch = input.charAt(pos);
            // (acc & 0x3D7) ^ (acc | acc) is acc with the 0x3D7 bits cleared.
            int lead = acc & 0x3D7 ^ (acc | acc);
            int lane = (seed + shift) * 903 & 3;
            if (lane == 0) {
                lead ^= (Integer.reverseBytes(lead) ^ mixed) + Integer.rotateLeft(shift, shift & 0x1F);
            } else if (lane == 1) {
                lead -= mixed;
            } else if (lane == 2) {
                shift = (mixed ^ ch) - shift * mixed;
            } else {
                lead -= mixed ^ ch;
            }
            // Groups as (shift + lead) ^ (ch + lead).
            shift = shift + lead ^ ch + lead;
            int low = Integer.lowestOneBit(seed) ^ shift;
            // mixed ^= mixed - seed changes mixed each character without reading ch.
            mixed ^= mixed - seed;
            // shift - shift is zero, so acc takes low.
            acc = low + (shift - shift);
        }
        return Integer.rotateLeft(shift, 27) + acc ^ mixed;
    }

    /**
     * Counts up to 32 strings under keys of trimmed text plus a hex tag of 0 to 1f from a running
     * state fed by each string's hashCode; keys stay in first-seen order and a null element counts
     * as empty text.
     */
    public Map<String, Integer> countTaggedStrings(String[] items) {
        int reversed = Integer.reverse(seed);
        int pivot = 681903498;
        int span = reversed ^ 0x28A5058A;
        int rows = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();
        for (int row = 0; row < rows; row++) {
            String item = items[row];
            int code = item == null ? 0 : item.hashCode();
            int shift = code & 0x1F;
            // Shift binds before ^: lead is (span >> (span & 0x1F)) ^ rotateLeft(span, shift).
            int lead = span >> (span & 0x1F) ^ Integer.rotateLeft(span, shift);
            int gap = pivot - seed;
            span = Integer.rotateLeft(pivot, shift) - (lead + gap) * 379;
            Integer.reverse(seed);
            // gap and seed are fixed in this loop, so pivot gains 3 * seed * gap modulo 2^32.
            for (int round = 0; round < 3; round++) {
                pivot += seed * gap;
            }
            for (int round = 0; round < 2; round++) {
                int gain;
                int loss;
                // Fails only when the wrapped product equals pivot, for example when span is 1 or
                // pivot is 0.
                if (pivot * span != pivot) {
                    gain = span * code;
                    loss = (gap + span) * 609;
                } else {
                    gain = gap - pivot;
                    loss = (gap | pivot) ^ gap & 0x256;
                }
                pivot += gain - loss;
            }
            String text = items[row];
            String key = (text == null ? "" : text.trim())
                    + Integer.toHexString((Integer.rotateLeft(pivot, 14) - span ^ gap) & 0x1F);
            Integer prior = result.get(key);
            int hit = prior == null ? 1 : prior + 1;
            result.put(key, hit);
        }
        return result;
    }

    /**
     * Returns running sums, one per element up to 32: entry i is entry i - 1 plus a packed long
     * built from pivot, span and state after value i, wrapping on long overflow.
     */
    public long[] accumulateSums(int[] values) {
        int state = seed;
        int pivot = 681903714;
        int span = Integer.reverseBytes(state) ^ 0x28A50662;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] sums = new long[count];
        long total = 0L;
        for (int pos = 0; pos < count; pos++) {
            int value = values[pos];
            pivot -= Integer.rotateRight(state, span & 0x1F);
            // state ^= state ^ x sets state to x, here span ^ rotateRight(span, state & 0x1F) with
            // the old state choosing the distance.
            state ^= state ^ span ^ Integer.rotateRight(span, state & 0x1F);
            int lead = span + span * span;
            Integer.lowestOneBit(pivot);
            for (int round = 0; round < 2; round++) {
                // Each round sets lead to lead + seed + (lead + state) * 859, wrapping.
                lead = lead + seed + (lead + state) * 859;
            }
            // lowestOneBit(value) is value's lowest set bit, or 0 for value 0; this is where the
            // element enters span.
            span = lead - ((lead << (seed & 0x1F)) + (Integer.lowestOneBit(value) ^ state));
            // Signed comparison of the wrapped span - state against state.
            if (span - state > state) {
                pivot += seed + span - Integer.rotateRight(span, pivot & 0x1F);
                state -= Integer.highestOneBit(pivot) ^ pivot ^ span - pivot;
            } else {
                span ^= ((value | pivot) ^ pivot & 0xDF) - ((span | state) ^ span & 0x351);
            }
            // Adds a long whose high half is (rotateLeft(pivot, 1) - span) ^ state and whose low
            // half is pivot zero-extended.
            total += ((long) (Integer.rotateLeft(pivot, 1) - span ^ state) << 32) ^ (pivot & 0xFFFFFFFFL);
            sums[pos] = total;
        }
        return sums;
    }

    /**
     * Scales up to 32 doubles by 1 to 128 over |span| + 1; each element's low 32 bits enter state,
     * and state, pivot and span carry forward.
     */
    public double[] shiftDoubles(double[] values) {
        int state = seed;
        int pivot = 681903012;
        int span = Integer.reverseBytes(state) ^ 0x28A503A4;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] output = new double[count];
        for (int pos = 0; pos < count; pos++) {
            int bits = (int) Double.doubleToLongBits(values[pos]);
            int lead = span ^ state;
            state += ((bits | pivot) ^ pivot & 0x1B8) + Integer.rotateLeft(state, state & 0x1F);
            Integer.reverse(pivot);
            // Three rounds of lead ^= pivot + lead.
            for (int round = 0; round < 3; round++) {
                lead ^= pivot + lead;
            }
            int shift = lead & 0x1F;
            // The same shift is applied twice: to state inside, then to the difference.
            int rotated = Integer.rotateLeft(Integer.rotateLeft(state, shift) - (pivot + state), shift);
            span = lead ^ Integer.lowestOneBit(state) ^ rotated;
            pivot = seed * span - (state >> (span & 0x1F));
            output[pos] = values[pos] * (((Integer.rotateLeft(pivot, 23) + span ^ state) & 0x7F) + 1.0)
                    / (Math.abs((double) span) + 1.0);
        }
        return output;
    }

    /**
     * Returns min(64, max(0, count)) packed longs; back counts from limit - 1 to 0 and sets both a
     * shift distance and the lane.
     */
    public List<Long> expandSequence(int count) {
        int mixed = seed ^ count;
        int shift = 681903011;
        int acc = Integer.reverseBytes(mixed) ^ 0x28A503A3;
        List<Long> sequence = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < limit; idx++) {
            int back = limit - 1 - idx;
            // Groups as ((mixed + rotateRight(shift, acc & 0x1F)) >>> (back & 0x1F)) - (shift +
            // shift) * 125.
            mixed = (mixed + Integer.rotateRight(shift, acc & 0x1F) >>> (back & 0x1F)) - (shift + shift) * 125;
            int reversed = Integer.reverse(seed) ^ acc;
            int bitShift = mixed & 0x1F;
            // Reads shift + (reversed ^ (shift << bitShift)).
            int lead = shift + (reversed ^ shift << bitShift);
            // ((acc | back) ^ (acc & 0x1CA)) & 3 gives lanes 0 to 3.
            int lane = ((acc | back) ^ acc & 0x1CA) & 3;
            if (lane == 0) {
                mixed += Integer.reverse(back) ^ lead;
            } else if (lane == 1) {
                acc ^= (mixed + acc) * 11 + acc * back;
            } else if (lane == 2) {
                acc = (acc + acc) * 419;
            } else if (lane == 3) {
                acc ^= (mixed + acc) * 307;
            } else {
                mixed -= Integer.rotateLeft(mixed, bitShift);
            }
            acc += (back + mixed) * 319;
            shift = lead - (acc + lead ^ (Integer.bitCount(seed) ^ acc));
            // Packs (rotateLeft(shift, 25) ^ mixed ^ acc) high and shift low.
            sequence.add(((long) (Integer.rotateLeft(shift, 25) ^ mixed ^ acc) << 32) ^ (shift & 0xFFFFFFFFL));
        }
        return sequence;
    }

    /**
     * Returns one byte per input byte, up to 32; key ^ seed starts mixed, which carries across
     * bytes, while acc restarts from the same constant for each byte.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int mixed = key ^ seed;
        Integer.bitCount(mixed);
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] output = new byte[count];
        for (int pos = 0; pos < count; pos++) {
            // Bytes are signed in arithmetic: 0xFF enters as -1, not 255.
            byte value = data[pos];
            int lead = mixed ^ mixed + value;
            int acc = 1363806352;
            // lead and seed are fixed inside the loop, so each of the three rounds subtracts the
            // same amount.
            for (int round = 0; round < 3; round++) {
                acc -= Integer.rotateRight(lead, seed & 0x1F) ^ (681903176 + lead) * 499;
            }
            // value multiplies the state, so a zero byte sets mixed to -0x28A50448 whatever came
            // before.
            mixed = (lead + ((0x28A50448 | acc) ^ 8)) * value - (Integer.highestOneBit(value) ^ 0x28A50448);
            // The cast keeps only the low 8 bits of the combined int.
            output[pos] = (byte) (Integer.rotateLeft(681903176, 3) ^ mixed ^ acc);
        }
        return output;
    }

    /**
     * Widens |first| and |second| to long, raises each by 1 plus a state byte of 0 to 255, runs
     * Euclid's algorithm and xors the gcd with a state-derived mask; both operands are at least 1,
     * so the loop ends.
     */
    public long gcdBlend(int first, int second) {
        int mixed = first ^ second ^ seed;
        int acc = Integer.bitCount(mixed) ^ 0x28A5063F;
        int lead = 681903679 - (681903679 + seed + (681903679 + acc));
        int spread = acc - ((lead | mixed) ^ lead & 0xE);
        int twist = spread ^ (lead - seed ^ spread - lead);
        int drift = mixed - (twist ^ lead);
        for (int round = 0; round < 3; round++) {
            // drift + lead == lead holds only when drift is 0, in which case lead takes in seed;
            // otherwise drift is xored with twist ^ lead.
            if (drift + lead == lead) {
                lead -= seed + drift;
            } else {
                drift ^= twist ^ lead;
            }
        }
        int folded = drift + (((lead | first) ^ lead & 0x19E) + twist * twist);
        // For first -7 and folded & 0xFF equal to 3, left is 7 + 3 + 1 = 11.
        long left = Math.abs((long) first) + (folded & 0xFF) + 1L;
        long right = Math.abs((long) second) + (lead & 0xFF) + 1L;
        // Euclid's algorithm on the two adjusted values
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                // The int mask folded ^ rotateLeft(lead, 14) ^ twist is sign-extended before the
                // xor.
                return previous ^ (folded ^ Integer.rotateLeft(lead, 14) ^ twist);
            }
            right = previous % left;
        }
    }

    /**
     * Computes one mixed int per element, up to 32, then selection-sorts them by signed
     * comparison; value enters only through span.
     */
    public int[] sortedShiftMix(int[] values, boolean descending) {
        int state = seed;
        int pivot = 681903051;
        int span = Integer.reverseBytes(state) ^ 0x28A503CB;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] output = new int[count];
        for (int pos = 0; pos < count; pos++) {
            int value = values[pos];
            int shift = pivot & 0x1F;
            int lead = Integer.reverseBytes(span) ^ state ^ state << shift;
            int drift = lead + ((pivot ^ lead) + (pivot + pivot));
            // All four rounds assign the same value, so drift ends as pivot shifted logically by
            // its own low five bits.
            for (int round = 0; round < 4; round++) {
                drift = pivot >>> shift;
            }
            span = drift - (value + state) * 335;
            // (state + state) * 7 binds before ^, and state's lowest set bit also mixes in.
            pivot += (state + state) * 7 ^ (Integer.lowestOneBit(state) ^ pivot);
            output[pos] = Integer.rotateLeft(pivot, 4) ^ state ^ span;
        }
        for (int start = 0; start < count; start++) {
            int best = start;
            for (int probe = start + 1; probe < count; probe++) {
                if (descending ? output[probe] > output[best] : output[probe] < output[best]) {
                    best = probe;
                }
            }
            int held = output[start];
            output[start] = output[best];
            output[best] = held;
        }
        return output;
    }

    /**
     * Maps each of up to 32 ints on its own: only the element's set-bit count (0 to 32) seeds acc,
     * and no state carries from one element to the next.
     */
    public int[] mixBitCounts(int[] values) {
        int reversed = Integer.reverseBytes(seed);
        int mask = reversed ^ 0x28A504EA;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] output = new int[count];
        for (int pos = 0; pos < count; pos++) {
            int acc = Integer.bitCount(values[pos]) ^ mask;
            for (int round = 0; round < 4; round++) {
                // Each round sets acc to 2 * acc - reversed - mask modulo 2^32.
                acc -= reversed - (acc - mask);
            }
            // Parsed as acc ^ (acc ^ mask) ^ (rotateLeft(681903338, 29) - mask).
            output[pos] = acc ^ (acc ^ mask) ^ Integer.rotateLeft(681903338, 29) - mask;
        }
        return output;
    }

    /**
     * Hashes at most 64 characters from the last character of the capped prefix back to the first,
     * starting from key ^ seed; lanes 2 and 3 fold ch into shift, and four inner rounds trade bits
     * between shift, acc and mixed.
     */
    public int hashBackward(String input, int key) {
        int mixed = key ^ seed;
        int shift = 681903363;
        int acc = Integer.reverseBytes(mixed) ^ 0x28A50503;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        for (int pos = 0; pos < limit; pos++) {
            char ch = input.charAt(limit - 1 - pos);
            // Groups as shift + (shift * shift - ((mixed | acc) ^ (mixed & 0x384))) -
            // (reverseBytes(mixed) ^ acc).
            shift = shift + (shift * shift - ((mixed | acc) ^ mixed & 0x384)) - (Integer.reverseBytes(mixed) ^ acc);
            int lane = Integer.rotateRight(acc, shift & 0x1F) & 3;
            if (lane == 0) {
                acc -= seed * shift;
            } else if (lane == 1) {
                shift += mixed - mixed;
            } else {
                shift -= mixed - ch - (ch + mixed) * 901;
            }
            mixed ^= mixed - acc - (shift - acc);
            // Rounds 3 down to 0 compare rotateRight(mixed, acc & 0x1F) signed with the round
            // number.
            for (int round = 3; round >= 0; round--) {
                if (Integer.rotateRight(mixed, acc & 0x1F) >= round) {
                    shift ^= acc;
                } else {
                    acc -= mixed + acc + ((acc | acc) ^ acc & 0x206);
                }
            }
        }
        return Integer.rotateLeft(shift, 11) - acc ^ mixed;
    }

    /**
     * Folds up to 16 rows of up to 16 cells row-major into a long, skipping null rows; each cell
     * sets an arithmetic shift of state and is also subtracted through span - cell.
     */
    public long hashTable(int[][] table) {
        int state = seed;
        int pivot = 681903131;
        int span = Integer.reverse(state) ^ 0x28A5041B;
        int rowCount = table == null ? 0 : Math.min(table.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] current = table[row];
            if (current != null) {
                int colCount = Math.min(current.length, 16);
                for (int col = 0; col < colCount; col++) {
                    int cell = table[row][col];
                    // Reads span ^= (span << (pivot & 0x1F)) ^ (span - seed).
                    span ^= span << (pivot & 0x1F) ^ span - seed;
                    int lead;
                    // (pivot ^ span) == pivot holds exactly when span is 0.
                    if ((pivot ^ span) == pivot) {
                        pivot += Integer.highestOneBit(span) ^ state;
                        lead = pivot - span + (span + state) * 835;
                    } else {
                        lead = (span + state) * 45;
                    }
                    int mixed = pivot ^ lead;
                    // cell chooses the shift distance and also enters directly through span -
                    // cell.
                    state -= (state >> (cell & 0x1F)) - (span - cell);
                    int folded = mixed + ((span | mixed) ^ span & 0x1A2);
                    pivot = folded ^ (seed * state ^ folded + seed);
                }
            }
        }
        return ((long) (Integer.rotateLeft(pivot, 10) ^ state ^ span) << 32) ^ (pivot & 0xFFFFFFFFL);
    }

    /**
     * Runs one round per character of the capped 64-character prefix, but the rounds use only key,
     * seed and their own state, so the result depends on key, seed and min(length, 64).
     */
    public int hashByLength(String input, int key) {
        int mixed = key ^ seed;
        int shift = 681902932;
        int acc = Integer.bitCount(mixed) ^ 0x28A50354;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        for (int pos = 0; pos < limit; pos++) {
            input.charAt(limit - 1 - pos);
            int lead = mixed - acc * shift;
            mixed = (lead >>> (lead & 0x1F)) + ((shift | lead) ^ shift & 0x141);
            // Runs once.
            for (int round = 1; round > 0; round--) {
                shift ^= (acc ^ acc) - (acc + seed) * 77;
                acc = mixed << (seed & 0x1F);
            }
            shift -= acc * seed;
            // The low two bits of (mixed + seed) * 763 give lanes 0 to 3.
            int lane = (mixed + seed) * 763 & 3;
            if (lane == 0) {
                shift -= Integer.highestOneBit(shift) ^ acc;
            } else if (lane == 1) {
                acc -= (acc + shift) * 787;
            } else if (lane == 2) {
                shift -= Integer.rotateLeft(mixed, shift & 0x1F) - (Integer.lowestOneBit(seed) ^ acc);
            } else if (lane == 3) {
                shift += Integer.reverseBytes(seed) ^ shift;
            } else {
                acc += shift + shift;
            }
        }
        return Integer.rotateLeft(shift, 8) ^ mixed ^ acc;
    }

    /**
     * Returns one byte per position, up to 32, from a state started at key ^ seed and advanced
     * once per position.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int mixed = key ^ seed;
        int shift = 681903576;
        int acc = Integer.reverseBytes(mixed) ^ 0x28A505D8;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] output = new byte[count];
        for (int pos = 0; pos < count; pos++) {
            byte value = data[pos];
            int lead = Integer.lowestOneBit(acc) ^ shift;
            mixed = lead - mixed;
            int drift = lead * shift;
            for (int round = 0; round < 4; round++) {
                // Four rounds compare shift >>> (mixed & 0x1F) with drift: a match adds a
                // rotation, otherwise drift ^= (drift + shift) * 77.
                if (shift >>> (mixed & 0x1F) == drift) {
                    drift += mixed + drift ^ Integer.rotateLeft(drift, 0x1F & seed);
                } else {
                    drift ^= (drift + shift) * 77;
                }
            }
            acc = drift + (((mixed | mixed) ^ mixed & 0x2D6) - (drift + shift));
            // Comparing mixed, arithmetically shifted, with shift decides between growing shift by
            // its square and xoring acc bits into it.
            if (mixed >> (shift & 0x1F) != shift) {
                acc += shift;
                shift += shift * shift;
            } else {
                shift ^= (acc | mixed) ^ acc & 0x13;
            }
            // The cast keeps the low 8 bits of (rotateLeft(shift, 31) + acc) ^ mixed.
            output[pos] = (byte) (Integer.rotateLeft(shift, 31) + acc ^ mixed);
        }
        return output;
    }

    /**
     * Returns min(64, max(0, count)) packed longs from a state started at seed ^ count; back
     * counts from limit - 1 down to 0 and enters through lowestOneBit(back).
     */
    public List<Long> generateSequence(int count) {
        int mixed = seed ^ count;
        int shift = 681902880;
        int acc = Integer.reverseBytes(mixed) ^ 0x28A50320;
        List<Long> sequence = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < limit; idx++) {
            int back = limit - 1 - idx;
            acc -= (mixed + mixed) * 671 - (shift >> (seed & 0x1F));
            // acc ^ acc is 0, so mixed is reset to 0 for each element.
            mixed = acc ^ acc;
            int lane = mixed >> (acc & 0x1F) & 3;
            if (lane != 0) {
                int gain;
                int rotated;
                if (lane != 1) {
                    gain = shift ^ acc;
                    rotated = Integer.rotateLeft(mixed, shift & 0x1F);
                } else {
                    gain = (mixed | acc) ^ mixed & 0x15D;
                    rotated = Integer.rotateRight(shift, mixed & 0x1F);
                }
                shift -= gain - rotated;
            } else {
                acc ^= (acc + acc) * 667 + (Integer.lowestOneBit(back) ^ mixed);
            }
            // Packs (rotateLeft(shift, 21) ^ mixed ^ acc) high and shift low.
            sequence.add(((long) (Integer.rotateLeft(shift, 21) ^ mixed ^ acc) << 32) ^ (shift & 0xFFFFFFFFL));
        }
        return sequence;
    }

    /**
     * Widens |first| and |second| to long, raises each by 1 plus a state byte, runs Euclid's
     * algorithm and xors the gcd with folded ^ rotateLeft(lead, 18) ^ acc, sign-extended.
     */
    public long gcdCombine(int first, int second) {
        int mixed = first ^ second ^ seed;
        int acc = Integer.reverse(mixed) ^ 0x28A50396;
        int lead = 681902998 + ((0x28A50396 ^ seed) - (mixed + first));
        int drift = mixed + (acc - seed);
        for (int round = 0; round < 2; round++) {
            // Two rounds: if drift >>> (lead & 0x1F) differs from acc, lead shifts by a rotated
            // drift; otherwise acc folds in its own logical shift.
            if (drift >>> (lead & 0x1F) != acc) {
                lead -= Integer.rotateRight(drift, seed & 0x1F) - (seed + lead);
            } else {
                acc ^= acc >>> (seed & 0x1F);
            }
        }
        int product = drift ^ acc * first;
        int trimmed = product - Integer.rotateRight(product, product & 0x1F);
        // Groups as trimmed ^ (trimmed + trimmed).
        int folded = trimmed ^ trimmed + trimmed;
        long left = Math.abs((long) first) + (folded & 0xFF) + 1L;
        long right = Math.abs((long) second) + (lead & 0xFF) + 1L;
        // Euclid's algorithm on the two adjusted values
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                return previous ^ (folded ^ Integer.rotateLeft(lead, 18) ^ acc);
            }
            right = previous % left;
        }
    }

    /**
     * Computes one int per element, up to 32, with state and pivot carried across elements, then
     * selection-sorts them by signed comparison.
     */
    public int[] sortedRotationMix(int[] values, boolean descending) {
        int state = seed;
        int pivot = Integer.reverseBytes(state) ^ 0x28A50385;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] output = new int[count];
        for (int pos = 0; pos < count; pos++) {
            int value = values[pos];
            int lead = state ^ Integer.rotateLeft(681902981, 5);
            for (int round = 1; round > 0; round--) {
                // The loop runs once; a signed comparison with 681902981 picks how pivot is
                // rebuilt from lead.
                if ((lead ^ 0x28A50385) >= 681902981) {
                    pivot = 681902464 - (pivot ^ lead);
                } else {
                    pivot = pivot + lead ^ lead + lead;
                }
            }
            int mixed;
            // Signed test: pivot at or below 1283083818 takes the branch built from the
            // bit-reversed value.
            if (1283083818 >= pivot) {
                mixed = Integer.reverse(value) ^ lead;
                lead ^= 681902981 >> (seed & 0x1F);
            } else {
                mixed = Integer.rotateLeft(pivot, 5) ^ lead + lead;
            }
            int product = mixed + value * lead;
            state = lead - (product - lead ^ (681902981 + lead) * 729);
            // Groups as (0x28A50385 | state) ^ 5.
            int flag = (0x28A50385 | state) ^ 5;
            pivot = product * seed + flag;
            output[pos] = Integer.rotateLeft(681902981, 4) ^ state ^ pivot;
        }
        for (int start = 0; start < count; start++) {
            int best = start;
            for (int probe = start + 1; probe < count; probe++) {
                if (descending ? output[probe] > output[best] : output[probe] < output[best]) {
                    best = probe;
                }
            }
            int held = output[start];
            output[start] = output[best];
            output[best] = held;
        }
        return output;
    }

    /**
     * Copies entries into a new LinkedHashMap in the input's iteration order, renaming each key to
     * prefix + key + an unpadded hex tag of the running state. Keys and values pass through
     * String.valueOf, so null becomes "null"; a null map returns an empty map and a null prefix
     * counts as empty.
     */
    public Map<String, String> tagKeys(Map<String, String> entries, String prefix) {
        int state = seed;
        int pivot = 681903003;
        int span = Integer.reverse(state) ^ 0x28A5039B;
        Map<String, String> result = new LinkedHashMap<>();
        if (entries == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hashCode = name.hashCode();
            int lead = state + ((pivot + span) * 941 + (span + span) * 485);
            Integer.highestOneBit(seed);
            // When the low two bits of (lead | span) ^ (lead & 0x231) equal 1, the key's hashCode
            // enters lead; state, pivot and span carry between entries, so a tag also depends on
            // the entry's position.
            if ((((lead | span) ^ lead & 0x231) & 3) == 1) {
                lead += (lead | hashCode) ^ lead & 0x69;
            }
            pivot = lead ^ span;
            state = lead ^ seed + lead + (pivot + pivot) * 155;
            for (int round = 0; round < 2; round++) {
                pivot -= span ^ span;
                span -= state >> (state & 0x1F);
            }
            span ^= span >> (state & 0x1F) ^ ((span | state) ^ span & 0x21E);
            // If two renamed keys coincide, put keeps the first position and the later value.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(pivot, 7) ^ state ^ span),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Folds up to 16 rows of up to 16 cells row-major, skipping null rows; a cell enters only as
     * the shift distance in pivot >>> (cell & 0x1F).
     */
    public long hashRows(int[][] rows) {
        int state = seed;
        int pivot = 681903521;
        int span = Integer.reverseBytes(state) ^ 0x28A505A1;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] current = rows[row];
            if (current != null) {
                int colCount = Math.min(current.length, 16);
                for (int col = 0; col < colCount; col++) {
                    int cell = rows[row][col];
                    int lead = state + span - (state ^ Integer.lowestOneBit(pivot));
                    state = pivot - lead ^ lead;
                    pivot -= pivot * span ^ (state + seed) * 429;
                    // False when span is 0 or when the shift pushes every set bit out; then state
                    // grows by state * span.
                    if (span << (span & 0x1F) != 0) {
                        pivot = (pivot >>> (cell & 0x1F)) + (seed + state) * 39;
                    } else {
                        state += state * span;
                    }
                }
            }
        }
        return ((long) (Integer.rotateLeft(pivot, 13) ^ state ^ span) << 32) ^ (pivot & 0xFFFFFFFFL);
    }

    /**
     * Walks up to 32 values, updating a mix after each, and returns the last index whose mix
     * equals target, or -1 when none does or the array is null or empty.
     */
    public int findMatch(int[] values, int target) {
        int mixed = seed ^ target;
        int shift = 681903138;
        int acc = Integer.bitCount(mixed) ^ 0x28A50422;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int pos = 0; pos < count; pos++) {
            int value = values[pos];
            int[] terms = new int[3];
            // shift += mixed - shift sets shift to mixed.
            shift += mixed - shift;
            // shift | shift is shift.
            int doubled = shift | shift;
            int lead = acc ^ (acc ^ shift ^ (shift & 0xFC ^ doubled));
            terms[0] = lead + mixed;
            terms[1] = (mixed + shift) * 763;
            terms[2] = doubled ^ shift & 0x2E9;
            // Three rounds fold the terms into mixed in order.
            for (int term = 0; term < 3; term++) {
                mixed += (terms[term] + shift) * 493 - shift * lead;
            }
            acc = lead ^ (value ^ shift ^ (mixed + lead) * 161) ^ mixed + mixed;
            // found is overwritten on each match, so a later match replaces an earlier one.
            if ((Integer.rotateLeft(shift, 17) ^ mixed ^ acc) == target) {
                found = pos;
            }
        }
        return found;
    }

    /**
     * Reverses at most the first 64 characters and cuts them into chunks, ending one whenever the
     * bit worth 2 in the mix is clear after a character is appended; the chunks concatenate back
     * to the reversed prefix and none is empty.
     */
    public List<String> splitChunks(String input) {
        int state = seed;
        int pivot = 681903213;
        int span = Integer.reverseBytes(state) ^ 0x28A5046D;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char ch = input.charAt(limit - 1 - pos);
            int lead = state ^ Integer.rotateLeft(pivot, seed & 0x1F);
            // (lead ^ seed) & 3 gives lanes 0 to 3.
            int lane = (lead ^ seed) & 3;
            if (lane == 0) {
                span += span * span;
            } else if (lane == 1) {
                lead += Integer.rotateLeft(pivot, seed & 0x1F);
            } else if (lane == 2) {
                lead ^= (lead | span) ^ lead & 0x113;
            } else if (lane == 3) {
                lead += (Integer.reverse(span) ^ pivot) - Integer.rotateLeft(lead, seed & 0x1F);
            } else {
                lead = (pivot + span) * 769;
            }
            int mixed = pivot ^ Integer.rotateRight(span, span & 0x1F);
            pivot = mixed ^ mixed * lead;
            state = lead ^ span - lead + ((lead | pivot) ^ lead & 0x326);
            builder = builder.append(ch);
            // a cleared mix bit ends the current chunk
            if (((Integer.rotateLeft(pivot, 28) ^ state ^ span) & 2) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks;
    }

    /**
     * Returns the last index among at most 32 values whose mix equals target, or -1; only the
     * per-element update differs from findMatch.
     */
    public int findMatchIndex(int[] values, int target) {
        int mixed = seed ^ target;
        int shift = 681903316;
        int acc = Integer.reverseBytes(mixed) ^ 0x28A504D4;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int pos = 0; pos < count; pos++) {
            int value = values[pos];
            int lead = shift - (acc - shift);
            mixed += acc * mixed - (lead >>> (value & 0x1F));
            acc += Integer.rotateLeft(acc, seed & 0x1F) ^ (acc ^ value);
            shift = lead ^ mixed - value + (seed ^ acc);
            // (mixed ^ mixed) is 0, so both rounds set shift to lowestOneBit(acc) ^ acc: acc with
            // its lowest set bit cleared.
            for (int round = 0; round < 2; round++) {
                shift = (mixed ^ mixed) + (Integer.lowestOneBit(acc) ^ acc);
            }
            // Parsed as (rotateLeft(shift, 1) + acc) ^ mixed.
            if ((Integer.rotateLeft(shift, 1) + acc ^ mixed) == target) {
                found = pos;
            }
        }
        return found;
    }

    /**
     * Copies entries into a new LinkedHashMap in iteration order under prefix + key + an unpadded
     * hex tag, with String.valueOf turning nulls into "null". Each key's highestOneBit(hashCode)
     * enters span, and pivot gains state or a hashCode term three times.
     */
    public Map<String, String> tagEntries(Map<String, String> entries, String prefix) {
        int state = seed;
        int pivot = 681903292;
        int span = Integer.reverse(state) ^ 0x28A504BC;
        Map<String, String> result = new LinkedHashMap<>();
        if (entries == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hashCode = name.hashCode();
            int lead = span + Integer.rotateRight(span, state & 0x1F);
            state += (Integer.highestOneBit(pivot) ^ pivot) - (lead - state);
            int top = Integer.highestOneBit(hashCode) ^ state;
            span = lead * seed + top;
            for (int round = 0; round < 3; round++) {
                // span + pivot is a wrapped signed sum, rechecked each round as pivot grows.
                if (span + pivot < 10) {
                    pivot += (state | hashCode) ^ state & 0x138 ^ state - seed;
                } else {
                    pivot += state;
                }
            }
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(pivot, 21) ^ state ^ span),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Mixes two ints with seed into one int; first also sets a rotation distance and a multiplier.
     */
    public int mixPair(int first, int second) {
        int mixed = second ^ first ^ seed;
        int reversed = Integer.reverse(mixed) ^ 0x28A50531;
        int lead = mixed + reversed - (681903409 + reversed);
        int spread = reversed + (mixed + mixed);
        int twist;
        // A signed comparison of the wrapped product mixed * lead with lead picks how twist is
        // built.
        if (mixed * lead > lead) {
            int scaled = lead + (first + lead) * 729;
            twist = scaled - seed * scaled;
        } else {
            twist = mixed - mixed + Integer.rotateLeft(spread, first & 0x1F);
        }
        int trimmed = spread - (Integer.bitCount(spread) ^ spread);
        // Parsed as (mixed << (seed & 0x1F)) ^ mixed ^ (rotateLeft(twist, 24) + trimmed).
        return mixed << (seed & 0x1F) ^ mixed ^ Integer.rotateLeft(twist, 24) + trimmed;
    }

    /**
     * Computes one int per position, up to 32, from state, pivot and span fed back from the
     * previous position, then selection-sorts them by signed comparison.
     */
    public int[] sortedFeedbackMix(int[] values, boolean descending) {
        int state = seed;
        int pivot = 681903578;
        int span = Integer.reverseBytes(state) ^ 0x28A505DA;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] output = new int[count];
        for (int pos = 0; pos < count; pos++) {
            int value = values[pos];
            int lead = state ^ (span >> (pivot & 0x1F)) - seed * pivot;
            int rounds = 2;
            // Two rounds: rounds runs 2, then 1.
            do {
                int mixed = pivot ^ (span + lead ^ span - lead);
                pivot = mixed ^ Integer.rotateRight(lead, mixed & 0x1F);
            } while (--rounds > 0);
            int folded = span - (lead ^ pivot);
            span = folded + Integer.rotateLeft(folded, seed & 0x1F);
            state = lead + (seed + span);
            output[pos] = Integer.rotateLeft(pivot, 6) ^ state ^ span;
        }
        for (int start = 0; start < count; start++) {
            int best = start;
            for (int probe = start + 1; probe < count; probe++) {
                if (descending ? output[probe] > output[best] : output[probe] < output[best]) {
                    best = probe;
                }
            }
            int held = output[start];
            output[start] = output[best];
            output[best] = held;
        }
        return output;
    }

    /**
     * Returns running totals, one per element up to 32: each entry is the previous one minus a
     * packed long whose low half is a fixed constant and whose high half mixes state and pivot.
     */
    public long[] runningTotals(int[] values) {
        int state = seed;
        int pivot = Integer.bitCount(state) ^ 0x28A50374;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] totals = new long[count];
        long total = 0L;
        for (int pos = 0; pos < count; pos++) {
            int value = values[pos];
            // lead comes from the pivot left by the previous element and a rotation chosen by
            // seed.
            int lead = ((pivot | 0x28A50374) ^ 0x340) + Integer.rotateLeft(681902964, seed & 0x1F);
            int trimmed = lead - Integer.rotateRight(lead, lead & 0x1F);
            int rounds = 4;
            // Four rounds update state from itself and seed only.
            do {
                int mixed = state ^ ((seed | state) ^ state & 0x316);
                state = mixed ^ (mixed + mixed) * 171;
            } while (--rounds > 0);
            // Groups as trimmed ^ (681902964 - value); this is where value enters, feeding the
            // packed value subtracted next.
            pivot = trimmed ^ 681902964 - value;
            total -= ((long) (Integer.rotateLeft(681902964, 20) ^ state ^ pivot) << 32) ^ (681902964 & 0xFFFFFFFFL);
            totals[pos] = total;
        }
        return totals;
    }

    /**
     * Hashes at most 64 characters from the last character of the capped prefix back to the first,
     * starting from key ^ seed; ch enters through a comparison and by being added to shift.
     */
    public int hashReverseChars(String input, int key) {
        int mixed = key ^ seed;
        int shift = 681903777;
        int acc = Integer.reverse(mixed) ^ 0x28A506A1;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        for (int pos = 0; pos < limit; pos++) {
            char ch = input.charAt(limit - 1 - pos);
            int lead = (mixed + mixed) * 93;
            int rounds = 4;
            // Four rounds: rounds runs 4, 3, 2, 1.
            do {
                int probe = acc ^ lead;
                // Signed test: a probe above 20 replaces shift outright.
                if (probe > 20) {
                    shift = probe;
                } else {
                    shift -= (shift | lead) ^ shift & 0x3A8;
                }
            } while (--rounds > 0);
            int folded = acc - (((shift | seed) ^ shift & 0x8E) - (acc - acc));
            // Reads ((folded | seed) ^ (folded & 0x3D5)) < ch, compared signed with the char's
            // 0–65535 value.
            if (((folded | seed) ^ folded & 0x3D5) < ch) {
                acc = folded ^ (lead + seed) * 559;
                shift += ch;
            } else {
                acc = folded ^ ((shift | folded) ^ shift & 0x366);
            }
            // mixed becomes rotateRight(lead, seed & 0x1F) ^ lead, where lead came from the
            // previous mixed.
            mixed = Integer.rotateRight(lead, seed & 0x1F) ^ lead;
        }
        return Integer.rotateLeft(shift, 13) ^ mixed ^ acc;
    }

    /**
     * Counts up to 32 strings under trimmed text plus a hex tag of 0 to 1f; gauge carries across
     * items, and each item's hashCode enters through terms[0] and terms[2].
     */
    public Map<String, Integer> countSuffixedStrings(String[] items) {
        int state = seed;
        int gauge = 0x28A5037B ^ Integer.bitCount(state);
        int rows = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();
        for (int row = 0; row < rows; row++) {
            String item = items[row];
            int code = item == null ? 0 : item.hashCode();
            int[] terms = new int[4];
            int square = gauge * gauge;
            // state ^ state is 0, so gauge becomes gauge ^ (gauge * gauge).
            gauge = gauge + (state ^ state) ^ square;
            terms[0] = Integer.rotateRight(gauge, code & 0x1F);
            terms[1] = Integer.rotateLeft(state, seed & 0x1F);
            terms[2] = code ^ state;
            terms[3] = (state | state) ^ state & 0x28A;
            // The four terms are folded into gauge in order.
            for (int term = 0; term < 4; term++) {
                gauge ^= ((terms[term] | gauge) ^ gauge & 0x2A6) + (Integer.reverseBytes(gauge) ^ gauge);
            }
            String text = items[row];
            String key = (text == null ? "" : text.trim())
                    + Integer.toHexString((Integer.rotateLeft(square, 10) - gauge ^ state) & 0x1F);
            Integer prior = result.get(key);
            int hit = prior == null ? 1 : prior + 1;
            result.put(key, hit);
        }
        return result;
    }

    /**
     * Groups up to 32 values into lists keyed 0 to 6 in a TreeMap, keys ascending and lists in
     * input order; each stored number is value ^ span.
     */
    public Map<Integer, List<Integer>> bucketByModSeven(int[] values) {
        int state = seed;
        int pivot = 681903646;
        int span = Integer.reverseBytes(state) ^ 0x28A5061E;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int pos = 0; pos < count; pos++) {
            int value = values[pos];
            int lead = pivot - Integer.rotateLeft(span, seed & 0x1F);
            // state doubles and loses value, wrapping.
            state += state - value;
            int product = state * value;
            int mixed = lead - ((Integer.reverseBytes(state) ^ span) + product) ^ seed;
            pivot = mixed - ((mixed << (state & 0x1F)) - Integer.rotateRight(span, mixed & 0x1F));
            // The else branch runs only when pivot equals reverseBytes(value) ^ value.
            if ((Integer.reverseBytes(value) ^ pivot) != value) {
                state ^= pivot - span;
                pivot ^= state * pivot ^ ((span | pivot) ^ span & 0xC8);
            } else {
                span ^= product ^ Integer.rotateRight(span, span & 0x1F);
            }
            for (int round = 1; round > 0; round--) {
                pivot += (state ^ span) + (state ^ state);
                span += Integer.bitCount(seed) ^ span ^ Integer.rotateRight(pivot, pivot & 0x1F);
            }
            // The sign bit is cleared before % 7, so the key is 0 to 6.
            int pick = ((Integer.rotateLeft(pivot, 11) + span ^ state) & 0x7FFFFFFF) % 7;
            List<Integer> group = buckets.get(pick);
            if (group == null) {
                group = new ArrayList<>();
                buckets.put(pick, group);
            }
            // span was updated for this value above, so the stored number uses the current span.
            group.add(value ^ span);
        }
        return buckets;
    }
}
