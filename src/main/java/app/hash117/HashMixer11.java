/*
 * Deterministic integer mixers keyed by the public seed field: scalar mixers for one or two ints,
 * per-element transforms over arrays, running XOR or subtraction accumulators, bucketing and
 * counting into insertion-ordered maps, and key suffixing for string maps. Every method builds its
 * own local state (named hash, acc, mix, st and so on) from seed and a fixed constant, then
 * advances it once per element with rotations, bit reversals and wrapping 32-bit multiplies. No
 * method here assigns seed, so a result depends only on the arguments and the seed at call time.
 * Inputs are capped at 32 elements, 64 characters or 16x16 matrix cells, and a null input yields
 * an empty result.
 */
package app.hash117;

import app.hash110.HashMixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer11 {
    public final long salt;
    /**
     * Mutable and public; each method reads it at call time, so changing it between calls changes
     * every later result, while results already returned stay as they were.
     */
    public int seed;

    /**
     * Both fields get fixed values, so two fresh instances produce identical outputs until seed is
     * changed.
     */
    public HashMixer11() {
        this.salt = 560380670L;
        this.seed = 805228;
    }

    /**
     * Mixes one int in a single pass with no loop; the sign of the intermediate value combined
     * picks between two ways of building the key, and the result folds in seed once more at the
     * end.
     */
    public int mixInt(int value) {
        // A new HashMixer4 is created on every call and only its mixSingle result is used; the
        // value then feeds mixed, keyBase (through highestOneBit) and both shift amounts further
        // down.
        int seedBlend = new HashMixer4().mixSingle(value);
        int mixed = this.seed ^ seedBlend;
        int combined = (mixed | 560381318) ^ (mixed & 836);
        int reversed = Integer.reverse(mixed) ^ 560381318;
        int rotatedDiff = reversed - Integer.rotateRight(reversed, 6);
        int keyBase;
        int keyMix;
        // Signed comparison: any negative combined takes the first branch, as does a non-negative
        // value up to the constant.
        if (combined <= 560381318) {
            keyBase = ((560381318 * rotatedDiff) + 560380932);
            // Rotation distances are masked to 0..31, so keyBase and mixed only pick how far
            // rotatedDiff turns. Example: keyBase & 31 = 5 and mixed & 31 = 5 make the two
            // rotations equal, so keyMix is 0.
            keyMix = Integer.rotateRight(rotatedDiff, (keyBase & 31)) - Integer.rotateRight(rotatedDiff, (mixed & 31));
        } else {
            keyBase = rotatedDiff ^ Integer.highestOneBit(seedBlend);
            keyMix = (rotatedDiff + rotatedDiff) * 607;
        }
        int key = keyBase ^ keyMix;
        int adjusted = Integer.rotateRight(key, (key & 31)) - ((mixed + seedBlend) * 519);
        // The shift is arithmetic (>>), so a negative mixed keeps its sign bits.
        // lowestOneBit(mixed) is 0 when mixed is 0.
        int shifted = (rotatedDiff ^ Integer.lowestOneBit(mixed)) + (mixed >> (seedBlend & 31));
        int term1 = shifted << (adjusted & 31);
        int term2 = Integer.rotateLeft(adjusted, 27) + shifted;
        // term1 appears twice and seed is subtracted once, so the result is 2*term1 - seed, XORed
        // with term2, all wrapping in 32 bits.
        return (term1 + (term1 - this.seed)) ^ term2;
    }

    /**
     * Counts input strings under derived keys in first-seen order. A key is the trimmed string
     * plus a hex suffix of 0..31, so equal strings at different positions can land under different
     * keys, and distinct strings can share one: "a1" with suffix "a" and "a" with suffix "1a" both
     * give "a1a".
     */
    public Map<String, Integer> countTrimmedHashes(String[] arr) {
        int hash = this.seed;
        int acc = 560381644;
        int seedHash = Integer.reverseBytes(hash) ^ 560381644;
        // Only the first 32 elements are read; a null array gives an empty map.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // A null element hashes as 0 here and is keyed as the empty string below.
            int h = (s == null) ? 0 : s.hashCode();
            int[] calc = new int[3];
            // Java precedence applies: h ^ hash ^ (seedHash + hash), because + binds tighter than
            // ^.
            int x = hash - (h ^ hash ^ seedHash + hash);
            // x ^ x is 0, so seedHash only takes in acc shifted right (unsigned) by the low five
            // bits of seed.
            seedHash ^= (acc >>> (this.seed & 31)) + (x ^ x);
            int next = x + (acc - seedHash);
            calc[0] = seedHash * seedHash;
            calc[1] = (seedHash | seedHash) ^ (seedHash & 498);
            calc[2] = calc[0];
            // Three passes over calc; calc[0] and calc[2] hold the same square, so that shift
            // distance is applied twice.
            for (int j = 0; j < calc.length; j++) {
                acc ^= (seedHash >> (calc[j] & 31)) + (seedHash + seedHash);
            }
            hash = next + (acc >>> (seedHash & 31));
            // Integer.toHexString drops leading zeros, so the suffix is one digit for 0..15 ("5")
            // and two digits for 16..31 ("1a").
            String key = (arr[i] == null ? "" : arr[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 2) ^ hash ^ seedHash) & 31);
            Integer cur = out.get(key);
            // A new key starts at 1; a repeated key is incremented in place and keeps its first
            // insertion position.
            out.put(key, (cur == null) ? 1 : (1 + cur));
        }
        return out;
    }

    /**
     * Scales each double by a state-derived factor of 1..128, divided by |seedHash| + 1; seedHash
     * is never reassigned in the loop, so the divisor is the same for every element of one call.
     */
    public double[] scaleDoubles(double[] arr) {
        int hash = this.seed;
        int acc = 560381246;
        int seedHash = Integer.reverse(hash) ^ 560381246;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern, so values that differ
            // only in their high bits (sign, exponent, upper mantissa) feed the same bits into
            // hash.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int kick = acc + (Integer.reverse(acc) ^ hash);
            int step = hash + Integer.rotateRight(kick, seedHash & 31);
            // Precedence gives (step | step) ^ (step & 723), since & binds tighter than ^;
            // highestOneBit(bits) is 0 when the low word is 0.
            hash = step + (Integer.highestOneBit(bits) ^ step ^ ((step | step) ^ step & 723));
            acc = kick ^ Integer.rotateLeft(seedHash, kick & 31) + (hash + seedHash) * 653;
            for (int i2 = 0; i2 < 2; i2++) {
                // seedHash ^ seedHash is 0, so each of the two passes adds lowestOneBit(hash) ^
                // acc to hash.
                hash -= (seedHash ^ seedHash) - (Integer.lowestOneBit(hash) ^ acc);
            }
            // Masking with 127 and adding 1.0 bounds the factor to 1..128. Example: masked value 0
            // gives factor 1.0, and 127 gives 128.0.
            double factor = ((Integer.rotateLeft(acc, 14) + seedHash ^ hash) & 127) + 1.0;
            // The int is widened to double before Math.abs, so Integer.MIN_VALUE yields 2^31
            // rather than staying negative, and the divisor is at least 1. NaN stays NaN; an
            // infinity stays infinite because factor and divisor are positive and finite.
            out[i] = arr[i] * factor / (Math.abs((double) seedHash) + 1.0);
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long. The first n elements are visited last to first, and each
     * step picks one of three updates from the current hash.
     */
    public long foldLongs(long[] arr) {
        int hash = this.seed;
        int acc = 560380842;
        int seedHash = Integer.reverseBytes(hash) ^ 560380842;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            // XOR of the high and low words reduces the 64-bit value to 32 bits; mix only reaches
            // the state through the sel == 0 branch.
            int mix = (int) (v ^ (v >>> 32));
            // Precedence: seedHash - ((acc | seedHash) ^ (acc & 20) ^ (seedHash - acc)).
            int step = seedHash - ((acc | seedHash) ^ acc & 20 ^ seedHash - acc);
            seedHash = (Integer.lowestOneBit(step) ^ hash) - (hash + step) * 691;
            hash = seedHash + acc;
            // sel is 0..3; values 2 and 3 both take the final else.
            int sel = (Integer.reverse(hash) ^ hash) & 3;
            if (sel == 0) {
                seedHash = (acc >>> (seedHash & 31)) ^ (acc - mix);
            } else if (sel == 1) {
                acc = acc + (seedHash ^ acc);
            } else {
                hash = hash + Integer.rotateLeft(seedHash, (seedHash & 31));
            }
        }
        // The upper word holds (rotateLeft(acc, 9) + seedHash) ^ hash, shifted so its sign
        // extension falls off the top. The lower word is acc masked to unsigned, so a negative acc
        // cannot set the upper bits. An empty or null array returns this packing of the
        // seed-derived start state.
        return (((long) ((Integer.rotateLeft(acc, 9) + seedHash) ^ hash)) << 32) ^ (acc & 4294967295L);
    }

    /**
     * Copies the map into a new insertion-ordered map, renaming each key to prefix + key + a hex
     * suffix computed from state that carries from one entry to the next, so each suffix depends
     * on the earlier keys in iteration order. The values are turned into strings.
     */
    public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
        int acc = 560381130;
        int mix = Integer.bitCount(this.seed) ^ 560381130;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns an empty map; a null prefix is treated as empty.
        if (in == null) return out;
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into "null", so such a key hashes and is renamed
            // like the literal text.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int doubled = acc + acc;
            int spread = doubled + (Integer.rotateLeft(doubled, acc & 31) - (doubled - h));
            int fold = mix - ((acc ^ mix) + (spread + spread) * 939);
            // Precedence: fold - h + ((spread | fold) ^ (spread & 166)).
            acc = fold - h + ((spread | fold) ^ spread & 166);
            for (int i = 0; i < 4; i++) {
                // Each pass uses the arithmetic shift of fold and a wrapping product with seed;
                // with seed 0 the product term vanishes.
                fold += (fold >> (acc & 31)) + spread * this.seed;
                // Groups as (spread | spread) ^ (spread & 279) ^ (spread >> (seed & 31)); spread
                // is constant in this loop, so acc is XORed with the same value four times and
                // ends where it started.
                acc ^= (spread | spread) ^ spread & 279 ^ spread >> (this.seed & 31);
            }
            Integer.rotateRight(fold, acc & 31);
            Integer.rotateRight(acc, h & 31);
            Integer.reverseBytes(spread);
            for (int i2 = 0; i2 < 4; i2++) {
                // acc is fixed during these passes, so spread grows by four times (acc + acc) *
                // 733, wrapping.
                spread += (acc + acc) * 733;
            }
            mix = fold - (acc - fold);
            // The suffix is (rotateLeft(acc, 14) + mix) ^ spread in lowercase hex without leading
            // zeros. If two renamed keys coincide, the later value replaces the earlier one, which
            // keeps its first position.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(acc, 14) + mix ^ spread), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Distributes up to 32 ints, taken last to first, into buckets 0..4 keyed by the mixed state.
     * Buckets appear in the map in the order they are first hit, not in numeric order.
     */
    public Map<Integer, List<Integer>> bucketByHashMod5(int[] arr) {
        int hash = this.seed;
        int acc = 560381620 ^ Integer.reverse(hash);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];
            Integer.lowestOneBit(this.seed);
            int mix = (Integer.reverse(v) ^ acc) ^ (hash - this.seed);
            // Wrapping arithmetic: acc becomes acc ^ (seed * acc - acc * acc).
            acc ^= this.seed * acc - acc * acc;
            // sel is the low two bits of reverse(acc) ^ acc, so it is always 0..3.
            int sel = (Integer.reverse(acc) ^ acc) & 3;
            if (sel == 0) {
                mix += hash + acc + (hash << (acc & 31));
            } else if (sel == 1) {
                int rotated = Integer.rotateLeft(hash, (this.seed & 31));
                // Precedence: (mix << (seed & 31)) ^ rotated.
                mix = mix << (this.seed & 31) ^ rotated;
            } else if (sel == 2) {
                acc ^= (acc ^ mix) + (this.seed + mix);
            } else if (sel == 3) {
                acc = this.seed | hash;
                acc ^= hash & 303;
            } else {
                acc ^= (hash | mix) ^ (hash & 158);
            }
            hash ^= (acc + hash) * 313;
            // Clearing the sign bit makes % 5 non-negative. Example: -7 & MAX_VALUE = 2147483641,
            // which gives remainder 1.
            int idx = ((Integer.rotateLeft(mix, 10) ^ hash ^ acc) & Integer.MAX_VALUE) % 5;
            List<Integer> list = buckets.get(idx);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(idx, list);
            }
            // The stored value is v ^ acc, not the original element, so bucket contents cannot be
            // compared directly with the input.
            list.add(v ^ acc);
        }
        return buckets;
    }

    /**
     * Renames keys the same way prefixKeys does, with a different state walk: a four-pass loop
     * chooses per pass between resetting acc and rotating hash into mix.
     */
    public Map<String, String> rehashKeys(Map<String, String> in, String prefix) {
        int hash = this.seed;
        int acc = 560381458;
        int mix = Integer.bitCount(hash) ^ 560381458;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // The unsigned shift is by the low five bits of seed; with seed & 31 == 0 the term
            // equals hash.
            int step = hash - h + (hash >>> (this.seed & 31));
            hash = ((mix | h) ^ mix & 87) - Integer.rotateLeft(acc, mix & 31) + step;
            // The do-while body runs exactly four times: i goes 4, 3, 2, 1, and the test fails
            // when it reaches 0.
            int i = 4;
            do {
                // >>> binds tighter than <, so the unsigned-shifted hash is then compared signed
                // with acc.
                if (hash >>> (this.seed & 31) < acc) {
                    // acc ^= lowestOneBit(h) ^ acc leaves acc equal to lowestOneBit(h). Example: h
                    // = 12 makes acc 4, and h = 0 makes it 0.
                    acc ^= Integer.lowestOneBit(h) ^ acc;
                } else {
                    mix ^= Integer.rotateRight(hash, mix & 31);
                }
            } while (--i > 0);
            // The shift uses the low five bits of the key's hash, and the result wraps.
            acc += mix - h - (hash << (h & 31));
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(acc, 30) - mix ^ hash), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Scans up to 32 elements and returns the index of the last position whose state term equals
     * target, or -1. Each element changes the state, so a match depends on every earlier element
     * too.
     */
    public int indexOfMatch(int[] arr, int target) {
        int mix = this.seed ^ target;
        int acc = 560381269;
        int state = Integer.reverse(mix) ^ 560381269;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int base = state - this.seed + (state + mix) * 201;
            // acc - acc is 0, so y starts at 0 for each element.
            int y = acc - acc;
            int k = 1;
            // k starts at 1, so the body runs exactly once per element.
            while (k-- > 0) {
                y -= mix + v;
                mix += (this.seed | y) ^ y & 227;
            }
            state = y - base + (base + this.seed) * 89;
            acc = y - ((y + state) * 329 - (Integer.highestOneBit(mix) ^ y));
            // found is overwritten on each hit, which makes the last matching index win; an empty
            // or null array returns -1.
            if ((Integer.rotateLeft(acc, 30) ^ mix ^ state) == target) found = i;
        }
        return found;
    }

    /**
     * Mixes one int through a three-entry table, a rotation by the input's low five bits and four
     * conditional passes.
     */
    public int scrambleInt(int value) {
        int[] parts = new int[3];
        int t = seed ^ value;
        int h = Integer.reverseBytes(t) ^ 560380967;
        int mix = ((560380967 + value) * 367) - Integer.rotateLeft(560380967, 7);
        parts[0] = mix << (seed & 31);
        parts[1] = Integer.rotateRight(t, (mix & 31));
        parts[2] = mix - seed;
        for (int j = 0; j < 3; j++) {
            // t ^= reverse(parts[j]) ^ t leaves t equal to reverse(parts[j]), so after the loop t
            // is reverse(parts[2]) = reverse(mix - seed).
            t ^= Integer.reverse(parts[j]) ^ t;
        }
        int shift = value & 31;
        Integer.rotateLeft(h, shift);
        int rot = Integer.rotateLeft(t, shift);
        int z = rot - ((value + t) * 409 ^ (Integer.reverse(rot) ^ t));
        int loopI = 4;
        while (loopI-- > 0) {
            // Compares mix shifted left by its own low five bits with mix, as signed ints; mix and
            // t are the only values the passes change.
            if ((mix << (mix & 31)) > mix) {
                mix += mix + z;
            } else {
                t ^= Integer.lowestOneBit(z) ^ t ^ z - mix;
            }
        }
        // Precedence: rotateLeft(mix, 8) ^ t ^ z.
        return Integer.rotateLeft(mix, 8) ^ t ^ z;
    }

    /**
     * Mixes a ^ b ^ seed into a value t, takes the gcd of |a| + (t & 255) + 1 and |b| + 209, and
     * XORs that gcd with another derived int.
     */
    public long gcdMix(int a, int b) {
        int base = a ^ b ^ seed;
        int h = Integer.reverseBytes(base) ^ 560381136;
        int mix = (560381136 + h) * 87 - (base << (h & 31));
        int i = 3;
        // The post-decrement gives the body the values i = 2, 1, 0, so exactly three passes.
        while (i-- > 0) {
            if ((seed ^ mix) != i) mix -= ((560381136 | mix) ^ 144) + (Integer.bitCount(h) ^ h);
            else mix ^= h + h;
        }
        int k = mix >>> (mix & 31);
        int tt = mix << (k & 31) ^ mix;
        int l = k + ((k + k) * 599 + (Integer.reverse(560381136) ^ tt));
        int q = seed;
        int t = tt ^ tt >> (q & 31);
        int r;
        // l * l wraps, so this signed test can be true for a large l whose square overflows.
        if (l * l < 560381136) {
            t += (l | t) ^ l & 924;
            r = l - q * 560381136;
        } else {
            r = Integer.reverse(q) ^ t;
        }
        // Math.abs runs on a long, so a = Integer.MIN_VALUE gives 2^31 without overflow; x is at
        // least 1 and y at least 209, so the loop below always starts.
        long x = Math.abs((long) a) + (t & 255) + 1L;
        long y = Math.abs((long) b) + 208 + 1L;
        // Euclid's algorithm leaves gcd(x, y) in x. Example: x = 4 and y = 209 end with x = 1.
        while (y != 0) {
            long tmp = x % y;
            x = y;
            y = tmp;
        }
        // The int operand is sign-extended when XORed with the long gcd, so a negative mix value
        // sets all 32 upper bits of the result.
        return x ^ (t ^ (Integer.rotateLeft(560381136, 11) - r));
    }

    /**
     * Generates min(64, max(0, n)) longs; a negative or zero n gives an empty list. step counts
     * down from total - 1 to 0, and each value packs the current state like the fold methods do.
     */
    public List<Long> mixSequence(int n) {
        int hash = this.seed ^ n;
        int acc = 560381229;
        int mixA = Integer.reverse(hash) ^ 560381229;
        List<Long> out = new ArrayList<>();
        int total = Math.min(64, Math.max(0, n));
        for (int i = 0; i < total; i++) {
            int step = total - 1 - i;
            // sel is 0..3; 2 and 3 share the final branch.
            int sel = (Integer.lowestOneBit(acc) ^ hash) & 3;
            if (sel == 0) {
                acc += acc ^ step;
            } else if (sel == 1) {
                hash = hash ^ Integer.reverse(acc) ^ ((acc | acc) ^ (acc & 391));
            } else {
                mixA ^= (acc ^ mixA) + Integer.rotateRight(hash, (mixA & 31));
            }
            // mixA - mixA * step; at the last element step is 0, so scaled equals mixA.
            int scaled = mixA - (mixA * step);
            int mixB = scaled ^ hash + hash - (hash + scaled) * 561;
            int folded = acc - mixB + (mixB ^ step);
            acc = folded - Integer.rotateLeft(folded, (step & 31));
            // hash - hash is 0, so this is mixB + (0 ^ ((mixB | mixB) ^ (mixB & 424))).
            mixA = mixB + (hash - hash ^ ((mixB | mixB) ^ (mixB & 424)));
            // The upper word is (rotateLeft(acc, 15) - mixA) ^ hash; the lower word is acc without
            // sign extension.
            long value = (((long) ((Integer.rotateLeft(acc, 15) - mixA) ^ hash)) << 32) ^ (acc & 4294967295L);
            out.add(Long.valueOf(value));
        }
        return out;
    }

    /**
     * Emits running values: each packed per-element long is subtracted from sum, so out[i] is the
     * negated running total of all packed values so far, wrapping in 64 bits.
     */
    public long[] cumulativeLongs(int[] arr) {
        int hash = this.seed;
        int acc = 560381562;
        int seedHash = Integer.reverseBytes(hash) ^ 560381562;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long sum = 0;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int rev = Integer.reverse(hash) ^ hash;
            // Precedence: hash += rev - ((hash | seed) ^ (hash & 32)).
            hash += rev - ((hash | this.seed) ^ hash & 32);
            int step = seedHash - (((acc | seedHash) ^ acc & 753) + (acc ^ v));
            seedHash = step ^ step * hash;
            // + binds tighter than &, so sel is (seedHash + seed) & 3.
            int sel = seedHash + this.seed & 3;
            if (sel == 0) {
                // acc ^= acc sets acc to 0.
                acc ^= acc;
            } else if (sel == 1) {
                seedHash ^= acc - seedHash + Integer.rotateLeft(seedHash, acc & 31);
            } else if (sel == 2) {
                acc += hash ^ v;
            } else {
                hash -= (hash | this.seed) ^ hash & 681;
            }
            for (int j = 0; j < 3; j++) {
                // Wrapping product compared with 9; when it is not 9 the else rotates hash by
                // seed's low five bits and mixes in j.
                if ((acc + seedHash) * 541 == 9) {
                    acc -= acc * acc;
                } else {
                    hash ^= Integer.rotateLeft(hash, (this.seed & 31)) + ((acc | j) ^ (acc & 47));
                }
            }
            long contribution = (long) ((Integer.rotateLeft(acc, 18) - seedHash) ^ hash);
            long shifted = (contribution << 32) ^ (acc & 4294967295L);
            // Subtraction, not XOR as in the other running methods, so overflow wraps through
            // Long.MIN_VALUE.
            sum -= shifted;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Same search contract as indexOfMatch (last matching index or -1) over a different state
     * walk, in which each element also enters through the product mix * v.
     */
    public int findIndexByMix(int[] arr, int target) {
        int mix = this.seed ^ target;
        int acc = 560381645;
        int state = Integer.reverseBytes(mix) ^ 560381645;
        int total = (arr == null) ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < total; i++) {
            int v = arr[i];
            acc -= Integer.rotateLeft(mix, (state & 31));
            int k = 1;
            // Runs once per element, since k starts at 1.
            while (k-- > 0) {
                // Precedence: reverse(seed) ^ mix ^ (state + v).
                acc ^= Integer.reverse(this.seed) ^ mix ^ state + v;
                mix = (Integer.reverse(state) ^ mix) - (mix + state) * 499;
            }
            int blend = state ^ (state + acc) * 743;
            state = blend + (mix * v - (v + blend)) + mix * mix;
            mix = (mix + state) * 171;
            // Precedence: (rotateLeft(acc, 8) + state) ^ mix, compared with target below.
            int term = Integer.rotateLeft(acc, 8) + state ^ mix;
            if (term == target) found = i;
        }
        return found;
    }

    /**
     * Another last-match search, returning the index or -1; here the state term is rotateLeft(acc,
     * 31) ^ mix ^ state.
     */
    public int findIndexByRotation(int[] arr, int target) {
        int mix = this.seed ^ target;
        int acc = 560380732;
        int state = Integer.reverseBytes(mix) ^ 560380732;
        int total = (arr == null) ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < total; i++) {
            int v = arr[i];
            int fold = (state + mix) * 829 ^ (mix + this.seed) * 133;
            int sum;
            // Wrapping product compared signed with 2; the two branches build sum differently, and
            // only the second uses the element v directly.
            if ((acc + acc) * 889 >= 2) {
                sum = mix - acc - (fold - (((fold | fold) ^ fold & 166) - Integer.rotateRight(acc, this.seed & 31))
                        ^ Integer.highestOneBit(acc));
            } else {
                sum = acc + ((fold ^ mix) + (fold - v));
            }
            int k = 4;
            // Four passes; each true pass clears the lowest set bit of mix. Example: mix = 12
            // (binary 1100) becomes 8, then 0, and stays 0 because lowestOneBit(0) is 0.
            while (k-- > 0) {
                if (this.seed * sum <= mix) mix ^= Integer.lowestOneBit(mix);
            }
            acc = ((mix | this.seed) ^ mix & 340) + sum;
            // state is rebuilt from acc each time, so it does not carry its own previous value
            // forward.
            state = Integer.reverse(this.seed) ^ acc;
            int term = Integer.rotateLeft(acc, 31) ^ mix ^ state;
            if (term == target) found = i;
        }
        return found;
    }

    /**
     * Folds up to 32 longs taken last to first, and packs hash, seedHash and acc into one long
     * like foldLongs.
     */
    public long foldLongsReversed(long[] arr) {
        int hash = this.seed;
        int acc = 560381340;
        int seedHash = Integer.bitCount(hash) ^ 560381340;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            int mix = (int) (v ^ (v >>> 32));
            for (int j = 0; j < 4; j++) {
                // seedHash - j equals seedHash only when j is 0, so the first pass takes this
                // branch and passes 1 to 3 take the else, where hash ^= hash ^ acc sets hash to
                // acc.
                if (seedHash - j == seedHash) {
                    hash = (hash >> (this.seed & 31)) + (Integer.highestOneBit(acc) ^ seedHash);
                } else {
                    hash ^= hash ^ acc;
                }
            }
            // Precedence: ((hash | hash) ^ (hash & 411)) - (mix + hash) * 339; this is where the
            // element enters.
            seedHash = ((hash | hash) ^ hash & 411) - (mix + hash) * 339;
            for (int j = 0; j < 2; j++) {
                seedHash ^= hash * seedHash - (hash + seedHash) * 513;
            }
            // Precedence: rotateRight(seedHash, hash & 31) ^ (seed + seedHash).
            hash -= Integer.rotateRight(seedHash, hash & 31) ^ this.seed + seedHash;
            acc += Integer.rotateRight(acc, seedHash & 31) - (Integer.bitCount(acc) ^ hash);
        }
        return (((long) ((Integer.rotateLeft(acc, 30) + seedHash) ^ hash)) << 32) ^ (acc & 4294967295L);
    }

    /**
     * Encodes the first 64 characters, read last to first, into one printable character each. The
     * output has the same length as that prefix, and its characters depend on the chain of state,
     * not on one input character alone.
     */
    public String encodeString(String s) {
        int state = this.seed;
        int acc = 560381657;
        int mix = Integer.reverseBytes(state) ^ 560381657;
        // A null string is treated as empty and produces "".
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // XOR cancellation leaves blend = state ^ ((acc | seed) ^ (acc & 352)).
            int blend = state ^ (state ^ state ^ ((acc | this.seed) ^ acc & 352));
            state = blend + acc * blend;
            // state ^ state is 0, so the first branch runs exactly when acc is zero or negative.
            if ((state ^ state) >= acc) {
                mix -= mix >>> (this.seed & 31) ^ state - mix;
                // Only this branch uses the character's bit count; the other branch takes the
                // character in through the rotation below.
                acc = (mix >> (state & 31)) - (Integer.bitCount(c) ^ mix);
            } else {
                state -= ((state | state) ^ state & 246) + mix * acc;
            }
            int bits = Integer.bitCount(acc) ^ mix;
            acc ^= Integer.rotateLeft(state, c & 31) ^ bits;
            // Masking with 63 and adding 32 keeps each output in the range space (32) to
            // underscore (95). Example: masked 1 gives '!'.
            char out = (char) (((Integer.rotateLeft(acc, 27) ^ state ^ mix) & 63) + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Emits running XOR values: out[i] is the XOR of the packed longs for elements 0..i. Only each
     * element's bit count enters the state, so elements with the same popcount give the same step
     * from the same state.
     */
    public long[] prefixSums(int[] arr) {
        int state = this.seed;
        Integer.bitCount(state);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        int acc = 560381266;
        long sum = 0;
        for (int i = 0; i < n; i++) {
            int base = state - acc + (Integer.bitCount(arr[i]) ^ state);
            int pivot = state - (Integer.reverse(this.seed) ^ base);
            int step = base + (pivot - this.seed);
            int t = step + ((pivot ^ step) - (pivot >>> (step & 31)));
            // t - 1 wraps at Integer.MIN_VALUE, which then compares as the largest int.
            if (t - 1 >= pivot) {
                acc = (acc + pivot) * 901 + (pivot - pivot);
            } else {
                t ^= pivot + pivot;
            }
            state = pivot - (t >> (this.seed & 31));
            long contribution = (long) ((Integer.rotateLeft(acc, 25) + t) ^ state);
            long shifted = (contribution << 32) ^ (acc & 4294967295L);
            // XOR accumulation, so applying the same packed value twice cancels it in later
            // entries.
            sum = sum ^ shifted;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Returns four counters filled over up to 64 steps; each step adds 1 to 4 (acc & 3, plus 1) to
     * one counter, so the total is between n and 4n.
     */
    public int[] runningLongsHashes(String s) {
        int state = this.seed;
        int acc = Integer.reverse(state) ^ 560380865;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] counts = new int[4];
        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            int step = acc + (Integer.reverseBytes(this.seed) ^ acc);
            int rotated = Integer.rotateLeft(state, step & 31);
            int diff = step - (Integer.reverse(step) ^ 560380865);
            int scaled = (560380865 + rotated) * 131 - (560380865 - rotated);
            int shift = scaled & 31;
            int blend;
            // The arithmetic shift keeps the sign, and the result is compared signed with 5.
            if (diff >> shift <= 5) {
                blend = diff ^ this.seed * diff + diff * 560380865;
            } else {
                blend = diff - (scaled + diff);
            }
            acc = blend + (560380865 ^ blend) + 560380865 * scaled;
            state = scaled - Integer.rotateLeft(acc, shift);
            // Clearing the sign bit keeps the index at 0..3.
            counts[((Integer.rotateLeft(560380865, 2) ^ state ^ acc) & Integer.MAX_VALUE) % 4] += (acc & 3) + 1;
        }
        return counts;
    }

    /**
     * Running XOR of packed per-element longs, like prefixSums, with a state walk that includes a
     * four-pass inner loop.
     */
    public long[] runningLongs(int[] arr) {
        int hash = this.seed;
        int acc = 560381608;
        int seedHash = Integer.bitCount(hash) ^ 560381608;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long sum = 0;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int rotated = Integer.rotateRight(seedHash, (hash & 31));
            int step = acc + (rotated + (acc - this.seed));
            int z = step ^ Integer.rotateRight(step, (this.seed & 31)) - (seedHash + seedHash) * 381;
            // Arithmetic shift by seedHash's own low five bits; when those bits are 0 this doubles
            // seedHash.
            seedHash += seedHash >> (seedHash & 31);
            int k = 4;
            // The do-while runs four times: k goes 4, 3, 2, 1.
            do {
                int y = z ^ (seedHash + seedHash ^ (seedHash ^ z));
                z = y - ((this.seed ^ hash) - ((seedHash | y) ^ seedHash & 607));
            } while (--k > 0);
            // Precedence: (z * hash) ^ rotateLeft(seedHash, v & 31); the element enters only
            // through this rotation distance.
            hash += z * hash ^ Integer.rotateLeft(seedHash, (v & 31));
            acc = Integer.lowestOneBit(hash) ^ seedHash;
            long contribution = (long) ((Integer.rotateLeft(acc, 24) - seedHash) ^ hash);
            long shifted = (contribution << 32) ^ (acc & 4294967295L);
            sum = sum ^ shifted;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Running XOR of packed longs; each element enters through highestOneBit(v) and a signed
     * comparison against v that chooses which state word is updated.
     */
    public long[] cumulativeLongsMixed(int[] arr) {
        int hash = this.seed;
        int acc = 560381537;
        int seedHash = Integer.reverseBytes(hash) ^ 560381537;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long sum = 0;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int step = seedHash + (hash * hash + acc * seedHash);
            seedHash = step + (((step | acc) ^ step & 488) + (hash ^ acc));
            int scaled = (hash - acc + (acc ^ Integer.highestOneBit(v)) + hash) * 141;
            acc = ((scaled | scaled) ^ scaled & 853) - (scaled + this.seed);
            // Signed comparison of seedHash ^ acc with the raw element.
            if ((seedHash ^ acc) >= v) {
                int base = seedHash + ((seedHash | hash) ^ seedHash & 773);
                seedHash = base - ((base + hash) * 967 - (acc << (hash & 31)));
            } else {
                // acc ^ acc cancels, leaving hash ^= seedHash * hash.
                hash ^= acc ^ acc ^ seedHash * hash;
            }
            long contribution = (long) ((Integer.rotateLeft(acc, 26) + seedHash) ^ hash);
            long shifted = (contribution << 32) ^ (acc & 4294967295L);
            sum = sum ^ shifted;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Renames keys as prefix + key + hex suffix, like prefixKeys. Here the key text itself never
     * enters the state, so each suffix depends only on the entry's position in iteration order and
     * on seed.
     */
    public Map<String, String> prefixKeysWithMix(Map<String, String> in, String prefix) {
        int state = this.seed;
        int acc = 560380986;
        int mix = Integer.bitCount(state) ^ 560380986;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int step = acc - this.seed;
            state = Integer.rotateLeft(mix, (state & 31)) + step;
            int i = 3;
            // Three passes with i at 2, 1 and 0 inside the body.
            while (i-- > 0) {
                if (state - mix <= 4) {
                    mix -= acc * state - Integer.rotateRight(mix, (this.seed & 31));
                } else {
                    acc ^= this.seed * acc - mix * acc;
                }
            }
            int joined = acc | state;
            mix = (mix ^ (acc & 549 ^ joined) - ((mix | state) ^ mix & 737))
                    - ((Integer.bitCount(this.seed) ^ state) - (joined ^ state & 431));
            // Precedence: acc ^ ((acc - state) - (mix + acc)) ^ (mix << (state & 31)), since
            // shifts bind tighter than ^ and looser than +/-.
            acc = acc ^ acc - state - (mix + acc) ^ mix << (state & 31);
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(acc, 4) - mix ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Buckets up to 32 ints, in forward order, into keys 0..9, stores v ^ mix rather than v, and
     * orders buckets by first use.
     */
    public Map<Integer, List<Integer>> bucketByHashMod10(int[] arr) {
        int hash = this.seed;
        int acc = 560381524;
        int mix = Integer.reverseBytes(hash) ^ 560381524;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int step = hash - (Integer.highestOneBit(this.seed) ^ mix);
            // Clears the highest set bit of mix. Example: 10 (binary 1010) becomes 2; a negative
            // mix loses its sign bit, because highestOneBit of a negative int is
            // Integer.MIN_VALUE.
            mix ^= Integer.highestOneBit(mix);
            // sel is 0..3; sel 2 and 3 share the last branch.
            int sel = ((step + acc) * 503) & 3;
            if (sel == 0) mix ^= Integer.rotateLeft(step, mix & 31) ^ (this.seed ^ step);
            else if (sel == 1) step = Integer.reverseBytes(step) ^ acc;
            else step = (step ^ acc) + (Integer.highestOneBit(this.seed) ^ acc);
            hash = step + (acc >>> (v & 31));
            for (int j = 0; j < 3; j++) {
                acc -= Integer.reverse(acc) ^ hash;
            }
            // Precedence: ((rotateLeft(acc, 2) + mix) ^ hash); clearing the sign bit before % 10
            // keeps the index at 0..9.
            int idx = ((Integer.rotateLeft(acc, 2) + mix ^ hash) & Integer.MAX_VALUE) % 10;
            List<Integer> list = buckets.get(idx);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(idx, list);
            }
            list.add(v ^ mix);
        }
        return buckets;
    }

    /**
     * Buckets up to 32 ints, taken last to first, into keys 0..15, storing v ^ mix.
     */
    public Map<Integer, List<Integer>> bucketByHashMod16(int[] arr) {
        int st = this.seed;
        int acc = 560381485;
        int mix = Integer.bitCount(st) ^ 560381485;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];
            st ^= st - v;
            mix -= acc * st;
            acc += ((st | mix) ^ st & 90) + (Integer.reverseBytes(st) ^ st);
            int j = 3;
            // Three passes with j at 3, 2 and 1.
            do {
                if (st + acc == j) {
                    st += acc - acc + acc * acc;
                } else {
                    acc ^= st * mix;
                }
            } while (--j > 0);
            // With the sign bit cleared, % 16 is the same as keeping the low four bits. Example:
            // masked value 37 gives 5.
            int idx = ((Integer.rotateLeft(acc, 30) ^ st ^ mix) & Integer.MAX_VALUE) % 16;
            List<Integer> list = buckets.get(idx);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(idx, list);
            }
            list.add(v ^ mix);
        }
        return buckets;
    }

    /**
     * Folds up to 32 longs in forward order; hash is recomputed from scratch at each element, so
     * only acc carries its history directly into it.
     */
    public long foldLongsMixed(long[] arr) {
        int hash = this.seed;
        int acc = 560380905;
        int mix = Integer.reverse(hash) ^ 560380905;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            int bits = (int) (v ^ (v >>> 32));
            int step = Integer.bitCount(bits) ^ acc;
            for (int j = 0; j < 2; j++) {
                step -= (Integer.reverseBytes(this.seed) ^ acc) + (acc + mix) * 569;
                // With j = 0 the unsigned shift is zero, so step is subtracted whole; with j = 1
                // it is halved as unsigned.
                acc -= step >>> (j & 31);
            }
            acc = acc + (step + acc) * 453 + bits * mix;
            hash = step - (((step | step) ^ step & 487) + (acc >>> (acc & 31))) - (acc + mix);
        }
        return (((long) ((Integer.rotateLeft(acc, 12) + mix) ^ hash)) << 32) ^ (acc & 4294967295L);
    }

    /**
     * Mixes value with seed and runs one round per character over the first 64 characters, each
     * round with a two-pass inner loop; a null string counts as empty and returns the mix of the
     * start state.
     */
    public int hashString(String s, int value) {
        int mix = value ^ seed;
        int acc = 560380735;
        int h = Integer.reverse(mix) ^ 560380735;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            int step = acc - (h - (Integer.lowestOneBit(h) ^ acc) ^ acc);
            int shift = mix & 31;
            h = step << shift;
            // Precedence: (step + mix + (mix - h)) ^ step.
            acc = step + mix + (mix - h) ^ step;
            mix ^= acc >>> shift;
            int j = 2;
            // Two passes with j at 2 and 1.
            do {
                if ((h + h) * 939 > mix) h += h ^ mix;
                else mix -= (mix + j) * 283;
            } while (--j > 0);
        }
        return Integer.rotateLeft(acc, 3) ^ mix ^ h;
    }

    /**
     * Splits the first 64 characters, read last to first, into pieces. A piece ends after any
     * character where bits 0 and 2 of the state value are both zero. Joining the pieces gives the
     * reversed prefix, and no piece is empty.
     */
    public String[] splitString(String s) {
        int state = this.seed;
        int acc = 560381148;
        int mix = Integer.reverse(state) ^ 560381148;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // Precedence: acc ^ (state - c).
            int blend = acc ^ state - c;
            int sel = ((blend | state) ^ (blend & 954)) & 3;
            if (sel == 0) state ^= blend;
            else if (sel == 1) state -= (this.seed + state) * 5;
            else mix ^= (mix + blend) * 899;
            int step = blend ^ (blend + blend) * 405 - (Integer.highestOneBit(mix) ^ state);
            acc = ((step | state) ^ step & 13) - (step >> (state & 31));
            cur.append(c);
            // The & 5 test looks at bits 0 and 2. Example: value 2 ends a piece, while 1 or 4 do
            // not.
            if (((Integer.rotateLeft(acc, 29) ^ state ^ mix) & 5) == 0) {
                list.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Adds the unfinished tail; an empty input yields an empty array.
        if (cur.length() > 0) list.add(cur.toString());
        return list.toArray(new String[list.size()]);
    }

    /**
     * Like gcdMix, with both gcd operands offset by state: x = |a| + (u & 255) + 1 and y = |b| +
     * (tt & 255) + 1, both at least 1.
     */
    public long gcdMixWide(int a, int b) {
        int base = a ^ b ^ seed;
        int h = Integer.bitCount(base) ^ 560381623;
        // base - base is 0, so st = constant + (constant ^ base).
        int st = 560381623 + ((560381623 ^ base) - (base - base));
        int t = st + a - (Integer.lowestOneBit(base) ^ st);
        int u = Integer.rotateRight(st, (h & 31)) - (t & 626 ^ (t | a));
        int sel = u * h & 3;
        int tt;
        if (sel != 0) {
            // sel 1 uses (u + st) * 209; sel 2 and 3 use st * h.
            tt = st - (sel != 1 ? st * h : (u + st) * 209);
        } else {
            tt = st + h ^ Integer.rotateLeft(u, u & 31);
        }
        long x = Math.abs((long) a) + (u & 255) + 1;
        long y = Math.abs((long) b) + (tt & 255) + 1;
        while (y != 0) {
            long tmp = x % y;
            x = y;
            y = tmp;
        }
        // The int term is sign-extended into the upper half when XORed with the long gcd.
        return x ^ (u ^ (Integer.rotateLeft(tt, 16) + h));
    }

    /**
     * Single-pass mixer whose branch depends on the sign of the byte-reversed input after XOR with
     * a constant.
     */
    public int mixStep(int value) {
        int seedX = seed ^ value;
        int swapped = Integer.reverseBytes(seedX);
        int v1 = swapped ^ 560380815;
        // Precedence: seedX ^ (seedX << (v1 & 31)).
        int v2 = seedX ^ seedX << (v1 & 31);
        int base;
        if (v1 >= 0) {
            base = 560380815 + (swapped + seed * v2);
            v1 = (base + v2) * 765 - Integer.rotateRight(v1, (value & 31));
        } else {
            // v2 - v2 is 0, so base is v2 * v2, wrapping.
            base = v2 * v2 + (v2 - v2);
        }

        int left = Integer.rotateLeft(base, v1 & 31) - ((value | v1) ^ (v1 & 832));

        int t = v1 - ((v1 + left) * 763 - (Integer.bitCount(v2) ^ v2));
        int u = v2 - ((left + v2) * 357 ^ (Integer.lowestOneBit(v2) ^ t));
        // Precedence: (rotateLeft(left, 3) + t) ^ u.
        return Integer.rotateLeft(left, 3) + t ^ u;
    }

    /**
     * h is overwritten in the first round, so value reaches the state only through bitCount(seed ^
     * value) and the final value + f term.
     */
    public int mixStepAlt(int value) {
        int h = seed ^ value;
        int st = 560380990;
        int hb = Integer.bitCount(h) ^ 560380990;
        for (int i = 0; i < 3; i++) {
            h = st + hb;
            // Precedence: (hb - i) ^ ((seed + h) * 433).
            st = hb - i ^ (seed + h) * 433;
        }

        int sh = hb & 31;
        int sum = h + (((st | h) ^ st & 48) + (st ^ h)) - (seed ^ st ^ Integer.rotateRight(hb, sh));
        // sum ^ sum is 0, so f = sum ^ (sum - seed).
        int f = sum ^ sum - seed - (sum ^ sum);
        // Precedence: rotateLeft(st, 23) ^ f ^ (hb + (value + f)).
        return Integer.rotateLeft(st, 23) ^ f ^ hb + (value + f);
    }

    /**
     * Mixes two ints through one signed branch and two accumulation rounds; since they enter as a
     * ^ b, swapping them gives the same result.
     */
    public int mixPair(int a, int b) {
        int base = a ^ b ^ seed;
        int h = Integer.bitCount(base) ^ 560381195;
        int st = 560381195 ^ (base + base) * 743;
        int aa;
        if ((Integer.lowestOneBit(seed) ^ st) > h) {
            // Precedence: st -= (st - base) ^ ((st | h) ^ (st & 654)).
            st -= st - base ^ ((st | h) ^ (st & 654));
            aa = base - base * h;
        } else {
            aa = base + st;
        }
        int acc = h ^ (aa + h) * 565;
        for (int j = 0; j < 2; j++) {
            acc += aa * seed + (Integer.highestOneBit(this.seed) ^ st);
            // Arithmetic shift by aa's own low five bits, so the amount added changes as aa
            // changes.
            aa += acc >> (aa & 31);
        }
        return aa * st ^ Integer.rotateLeft(st, 23) ^ acc;
    }

    /**
     * Maps each of up to 32 ints to one output int; state carries forward, so each output depends
     * on all earlier inputs.
     */
    public int[] transformInts(int[] arr) {
        int st = seed;
        int acc = 560380803;
        int h = Integer.reverse(st) ^ 560380803;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int q = arr[i];
            int step = h - (acc >>> (h & 31));
            int scaled = (st + step) * 903;
            // Compares the scaled value XOR seed with acc; only the first branch changes acc.
            if ((scaled ^ seed) != acc) {
                acc += scaled * scaled;
                scaled -= step ^ scaled;
            } else {
                step += (acc + seed) * 793 ^ (step + seed) * 113;
            }
            // The element enters only through the unsigned shift distance q & 31.
            st = scaled - (step - acc + (seed + acc)) - ((step >>> (q & 31)) - (acc ^ step));
            h = step + (acc * acc - ((st | st) ^ (st & 938)));
            out[i] = Integer.rotateLeft(acc, 17) ^ st ^ h;
        }
        return out;
    }

    /**
     * Counts trimmed strings under keys with a 0..31 hex suffix, in first-seen order, like
     * countTrimmedHashes but with a different state walk.
     */
    public Map<String, Integer> countTrimmedStrings(String[] arr) {
        int st = this.seed;
        int acc = 560381064;
        int h = Integer.bitCount(st) ^ 560381064;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String str = arr[i];
            int q = (str == null) ? 0 : str.hashCode();
            int j = 3;
            while (j-- > 0) {
                // Three passes; the test compares h shifted left by its own low five bits with h.
                if (h << (h & 31) != h) st ^= (h | h) ^ (h & 777);
                else h ^= acc;
            }
            h = Integer.rotateLeft(acc, (st & 31)) - (h & 501 ^ (h | q));
            // The two acc terms cancel, leaving highestOneBit(st) ^ (st - q).
            int blend = Integer.highestOneBit(st) ^ acc ^ st - q ^ acc;
            if (h >> (h & 31) > q) {
                st = (h + q ^ ((h | h) ^ (h & 713))) - ((blend >> (q & 31)) + ((this.seed | h) ^ (h & 497)));
            } else {
                h = st - st ^ h - h ^ h;
            }
            acc = blend + (this.seed + blend);
            // A null element becomes "" plus the suffix; the suffix is one or two hex digits.
            String key = (str == null ? "" : str.trim())
                    + Integer.toHexString(((Integer.rotateLeft(acc, 30) + h ^ st) & 31));
            Integer cur = out.get(key);
            out.put(key, (cur == null) ? 1 : (cur + 1));
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read last to first, into pieces like splitString; a piece
     * ends where the state value has bits 0 and 2 clear.
     */
    public String[] splitWords(String s) {
        int st = this.seed;
        Integer.reverseBytes(st);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int acc = 560381111;
        for (int i = 0; i < n; i++) {
            int[] tmp = new int[4];
            char c = s.charAt(n - 1 - i);
            // Precedence: acc ^ (acc + c).
            int h = acc ^ acc + c;
            int v = (Integer.reverseBytes(this.seed) ^ h) + (Integer.bitCount(this.seed) ^ st);
            tmp[0] = h * h;
            tmp[1] = (h + v) * 649;
            tmp[2] = (this.seed + v) * 307;
            tmp[3] = h << (h & 31);
            // Four folds into h from a fresh four-entry table built for each character.
            for (int z = 0; z < 4; z++) {
                h ^= (tmp[z] + h) * 877;
            }
            int y = c & 31;
            acc = h ^ (st >>> y) + (v << (h & 31));
            int step = st - Integer.rotateLeft(st, y);
            st = step + (step - v);
            cur.append(c);
            // Precedence: ((rotateLeft(acc, 28) + v) ^ st) & 5.
            if (((Integer.rotateLeft(acc, 28) + v ^ st) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Single-int mixer with four conditional passes that compare val, as a signed int, with a
     * fixed rotated constant.
     */
    public int mixSingle(int value) {
        int x = seed ^ value;
        int h = Integer.reverse(x) ^ 560380785;
        int st = h ^ x * h;
        // x - value is (seed ^ value) - value, and the result is XORed into x after adding it to
        // reverseBytes(seed) ^ st.
        int val = x ^ (Integer.reverseBytes(seed) ^ st) + (x - value);
        int i = 4;
        do {
            if (Integer.rotateLeft(560380785, 17) < val) {
                st -= seed + val;
            } else {
                val ^= val * i - (seed + st) * 331;
            }
        } while (--i > 0);
        int tmp = (Integer.reverse(val) ^ 560380785 ^ (Integer.bitCount(seed) ^ 560380785) ^ st) + val * val;
        // Precedence: val ^ (rotateLeft(constant, 2) - tmp).
        return val ^ Integer.rotateLeft(560380785, 2) - tmp;
    }

    /**
     * Generates min(64, max(0, n)) longs like mixSequence, with a four-round inner loop between a
     * and b for each element.
     */
    public List<Long> mixSequenceAlt(int n) {
        int h = this.seed ^ n;
        int a = 560381331;
        int b = Integer.bitCount(h) ^ 560381331;
        List<Long> out = new ArrayList<>();
        int total = Math.min(64, Math.max(0, n));
        for (int i = 0; i < total; i++) {
            b ^= Integer.rotateRight(a, (this.seed & 31));
            for (int j = 0; j < 4; j++) {
                int s = a - (Integer.rotateLeft(h, (a & 31)) ^ a - h);
                a = s ^ (b - h ^ Integer.rotateLeft(b, s & 31));
            }
            // b - b is 0, so this is h + (a >>> (i & 31)); the shift wraps for i of 32 or more, so
            // i = 33 shifts by 1.
            int t = h + (a >>> (i & 31) ^ b - b);
            a = Integer.bitCount(b) ^ t;
            h = t + (b + a) * 501;
            long contribution = (long) ((Integer.rotateLeft(a, 17) - b) ^ h);
            long mixed = (contribution << 32) ^ (a & 4294967295L);
            out.add(Long.valueOf(mixed));
        }
        return out;
    }

    /**
     * Maps each of up to 32 ints to one output int, with state carried forward; the element enters
     * through h += acc * q and the later shift by q & 31.
     */
    public int[] transformIntsAlt(int[] arr) {
        int st = this.seed;
        int acc = 560380785;
        int h = Integer.reverseBytes(st) ^ 560380785;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int q = arr[i];
            int t = st - (h << (h & 31) ^ (Integer.bitCount(st) ^ acc)) ^ ((h | q) ^ h & 650) - (acc + q);
            h += acc * q;
            st = t + (Integer.rotateLeft(t, t & 31) ^ (t ^ h)) + Integer.rotateRight(h, h & 31);
            int sel = ((st | h) ^ st & 700) & 3;
            if (sel != 0) {
                // sel 1 XORs reverse(h) ^ h into acc; sel 2 and 3 set acc to highestOneBit(h),
                // because the acc terms cancel.
                acc ^= sel != 1 ? Integer.highestOneBit(h) ^ acc : Integer.reverse(h) ^ h;
            } else {
                h += acc << (q & 31) ^ st + st;
            }
            out[i] = Integer.rotateLeft(acc, 5) ^ st ^ h;
        }
        return out;
    }

    /**
     * Hashes at most 16 rows by 16 columns, reading each row right to left and skipping null rows,
     * and packs the state into one long with h in the lower word.
     */
    public long hashMatrix(int[][] mat) {
        int state = this.seed;
        int h = 560381069;
        int acc = Integer.reverse(state) ^ 560381069;
        int rows = (mat == null) ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = mat[i];
            if (row == null) continue;
            // Rows may be ragged; each row is capped independently at 16 columns.
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int q = mat[i][cols - 1 - j];
                h += Integer.rotateLeft(acc, (this.seed & 31)) ^ h + state;
                int pivot = state + Integer.rotateRight(state, state & 31);
                int k = 4;
                while (k-- > 0) {
                    if ((Integer.bitCount(this.seed) ^ h) > pivot) {
                        acc ^= acc - pivot ^ (pivot ^ acc);
                    } else {
                        h = Integer.rotateLeft(pivot, this.seed & 31) + ((acc | pivot) ^ (acc & 74));
                    }
                }
                acc ^= pivot << (q & 31);
                state = pivot + (pivot ^ q);
                int sum = q + h;
                // Wrapping product compared with h; the else branch is the only place state is
                // rebuilt from sum.
                if (sum * 177 != h) {
                    h = Integer.rotateRight(h, state & 31) ^ state + acc - state * acc;
                } else {
                    state = (state >>> (state & 31)) - sum;
                }
            }
        }
        return (((long) (Integer.rotateLeft(h, 27) ^ state ^ acc)) << 32) ^ (h & 4294967295L);
    }

    /**
     * Produces one byte per input byte, up to 32, with value and seed mixed into the start state;
     * each output is the low 8 bits of the state term.
     */
    public byte[] xorBytes(byte[] arr, int value) {
        int h = value ^ seed;
        int acc = 560381201;
        int st = Integer.reverseBytes(h) ^ 560381201;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = arr[i];
            // Precedence: (h - acc * st) ^ ((st | st) ^ (st & 951)).
            h = h - acc * st ^ ((st | st) ^ (st & 951));
            int shifted = st >> (seed & 31);
            st ^= b ^ h;
            acc = shifted ^ st + h + (h + shifted) * 627;
            for (int j = 0; j < 4; j++) {
                // Signed comparison. The true branch removes the lowest set bit from st's
                // complement mask (st -= lowestOneBit(st) ^ st), and the false branch XORs in h +
                // j.
                if ((acc ^ st) < st) st -= Integer.lowestOneBit(st) ^ st;
                else st ^= h + j;
            }
            out[i] = (byte) (Integer.rotateLeft(acc, 14) - st ^ h);
        }
        return out;
    }

    /**
     * Third gcd variant: the operands are |a| + (st & 255) + 1 and |b| + (t & 255) + 1, computed
     * as longs.
     */
    public long gcdMixAlt(int a, int b) {
        int base = a ^ b ^ seed;
        int h = Integer.bitCount(base) ^ 560381631;
        int t = Integer.reverseBytes(h) ^ base;
        t = Integer.rotateLeft(560381631, (seed & 31)) ^ t;
        t = t - (h << (t & 31));
        int st = base + ((t + t) * 101 + Integer.rotateLeft(base, t & 31));
        int i = 3;
        do {
            // Three passes with i at 3, 2 and 1; the test compares the wrapping product h * t with
            // h.
            if ((h * t) <= h) t -= Integer.rotateRight(st, (t & 31)) ^ t + st;
            else t = (t + i) * 895;
        } while (--i > 0);
        long x = Math.abs((long) a) + (st & 255) + 1;
        long y = Math.abs((long) b) + (t & 255) + 1;
        while (y != 0) {
            long tmp = x % y;
            x = y;
            y = tmp;
        }
        return x ^ (st ^ (Integer.rotateLeft(t, 9) - h));
    }

    /**
     * Scales doubles by a factor of 1..128 like scaleDoubles, but h changes at each element, so
     * the divisor |h| + 1 differs from one element to the next.
     */
    public double[] scaleDoublesAlt(double[] arr) {
        int state = this.seed;
        int acc = 560381525;
        int h = Integer.bitCount(state) ^ 560381525;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int mix = (int) Double.doubleToLongBits(arr[i]);
            // Wrapping product compared signed with 16 picks which state word absorbs the element
            // bits.
            if ((h + acc) * 553 >= 16) {
                state -= this.seed * state - h * mix;
                h -= Integer.rotateRight(h, (h & 31)) - ((this.seed | state) ^ state & 612);
            } else {
                acc += Integer.bitCount(acc) ^ h ^ acc * h;
            }
            // state ^ state is 0, so this subtracts state * mix from acc.
            acc += (state ^ state) - state * mix;
            Integer.rotateRight(h, this.seed & 31);
            for (int k = 0; k < 4; k++) {
            }
            state = Integer.reverse(acc) ^ h;
            h = (h + this.seed) * 825 + this.seed * acc;
            double factor = ((Integer.rotateLeft(acc, 20) + h ^ state) & 127) + 1.0;
            // h is widened to double before Math.abs, so the divisor is at least 1.
            out[i] = arr[i] * factor / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Fourth gcd variant: the operands are |a| + (y & 255) + 1 and |b| + (z & 255) + 1; the
     * rotation shift comes from a's low five bits.
     */
    public long gcdMixThird(int a, int b) {
        int st = a ^ b ^ seed;
        int acc = 560380870;
        int h = Integer.reverse(st) ^ 560380870;
        int shift = a & 31;
        int t = h + Integer.rotateRight(h, shift);
        Integer.highestOneBit(seed);
        Integer.highestOneBit(st);
        for (int j = 0; j < 3; j++) {
            st ^= (st ^ t) + ((seed | t) ^ (t & 564));
        }
        // Two passes with j at 1 and 0 in the body; this local j is separate from the loop
        // variable above.
        int j = 2;
        while (j-- > 0) {
            st -= acc * a;
            acc += Integer.rotateLeft(acc, st & 31);
        }
        int z = acc - ((Integer.lowestOneBit(st) ^ t) - (acc + st) * 847);
        // z << shift reuses a's low five bits as the shift distance.
        int y = st - (Integer.rotateRight(st, (st & 31)) + (z << shift)) + (t * t + (seed + z));
        long x = Math.abs((long) a) + (y & 255) + 1;
        long yy = Math.abs((long) b) + (z & 255) + 1;
        while (yy != 0) {
            long tmp = x % yy;
            x = yy;
            yy = tmp;
        }
        return x ^ (y ^ (Integer.rotateLeft(z, 14) - t));
    }

    /**
     * Builds up to 32 derived ints, each chained from the previous one through st, then orders
     * them. The output holds the derived values, not the input values.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int st = this.seed;
        Integer.reverse(st);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i=0;i<n;i++){
            int[] parts = new int[2];
            int v = arr[i];
            // key changes with st, so even equal inputs at different positions give different
            // outputs.
            int key = 560381412 ^ st;
            int mixed = (v ^ st) - (this.seed + st) + st;
            parts[0] = mixed * mixed;
            parts[1] = st;
            for (int k=0;k<2;k++){
                mixed += parts[k] ^ key;
            }
            // Precedence: (rotateLeft(constant, 24) - key) ^ mixed.
            out[i]=Integer.rotateLeft(560381412, 24) - key ^ mixed;
            st = mixed;
        }
        // selection sort: largest first when descending, smallest first otherwise
        for (int i=0;i<n;i++){
            int best=i;
            for (int j=i+1;j<n;j++){
                // Strict comparison keeps the first of equal extremes as best; over at most 32
                // entries the quadratic scan is bounded.
                if (descending? (out[j]>out[best]):(out[j]<out[best])) best=j;
            }
            int tmp=out[i]; out[i]=out[best]; out[best]=tmp;
        }
        return out;
    }

    /**
     * Produces one byte per input byte from a state seeded by value ^ seed; the input bytes are
     * never read into the state, so the output depends only on value, seed and length.
     */
    public byte[] transformBytes(byte[] arr, int value) {
        int z = value ^ seed;
        int acc = 560381492;
        int m = Integer.reverse(z) ^ 560381492;
        int total = (arr == null) ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[total];
        for (int i = 0; i < total; i++) {
            byte b = arr[i];
            int y = Integer.rotateLeft(z, (z & 31)) + (z + m) * 479;
            m += y * acc - (m << (m & 31));
            acc = y * m ^ acc;
            // Both lowestOneBit(seed) terms and both y terms cancel, so z becomes acc.
            z = Integer.lowestOneBit(this.seed) ^ acc ^ (Integer.lowestOneBit(this.seed) ^ y) ^ y;
            if (m * m <= acc) {
                int t = z - z * acc;
                z = t - ((acc >>> (t & 31)) - (t - seed));
            } else {
                // Precedence: (acc + m) ^ (acc - m).
                acc = acc + m ^ acc - m;
            }
            int val = Integer.rotateLeft(acc, 9) + m ^ z;
            // The cast keeps only the low 8 bits of val.
            out[i] = (byte) val;
        }
        return out;
    }

    /**
     * Renames keys as prefix + key + hex suffix, like prefixKeys; only the entry's order and seed
     * feed the suffix, and a collision keeps the later value.
     */
    public Map<String, String> prefixKeysAlt(Map<String, String> in, String prefix) {
        int st = this.seed;
        int acc = 560381217;
        int mix = Integer.reverseBytes(st) ^ 560381217;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            // Precedence: st + (((st | st) ^ (st & 266)) ^ (st << (seed & 31))).
            int v = st + ((st | st) ^ st & 266 ^ st << (this.seed & 31));
            mix ^= mix * v;
            // v ^ v is 0, so t is mix rotated right by its own low five bits.
            int t = Integer.rotateRight(mix, (mix & 31)) - (v ^ v);
            if (mix + t == 1) {
                t ^= mix ^ t;
            } else {
                mix ^= acc;
            }
            for (int z = 0; z < 3; z++) {
                // acc is rebuilt from mix and t alone, not from its previous value.
                acc = (Integer.lowestOneBit(mix) ^ t) + (mix ^ t);
            }
            st = t - acc * acc;
            int q = Integer.rotateLeft(acc, 3) + mix ^ st;
            out.put(p + k + Integer.toHexString(q), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Running XOR of packed longs over up to 32 ints, with two inner loops for each element.
     */
    public long[] mixLongArray(int[] arr) {
        int state = this.seed;
        int acc = 560381655;
        int h = Integer.reverse(state) ^ 560381655;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc2 = 0;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int st = acc - (state + v);
            for (int j = 0; j < 4; j++) {
                // st ^ st is 0, so this compares 0 with j.
                if ((st ^ st) > j) {
                    h += state + state ^ (Integer.reverseBytes(h) ^ st);
                } else {
                    st ^= ((h | st) ^ h & 335) - (st + h) * 873;
                }
            }
            h += Integer.reverse(st) ^ h;
            acc = st + (this.seed * st ^ (h ^ state));
            int j = 2;
            // Two passes with j at 2 and 1.
            do {
                if (h * state == j) {
                    h += Integer.rotateRight(state, v & 31) ^ (state + state) * 581;
                } else {
                    state ^= (state >> (this.seed & 31)) - (this.seed ^ acc);
                }
            } while (--j > 0);
            long x = (long) (Integer.rotateLeft(acc, 7) ^ state ^ h);
            // The upper word is rotateLeft(acc, 7) ^ state ^ h, and the lower word is acc without
            // sign extension.
            long mix = (x << 32) ^ (acc & 4294967295L);
            acc2 = acc2 ^ mix;
            out[i] = acc2;
        }
        return out;
    }

    /**
     * Scales doubles by a factor of 1..128 divided by |h| + 1; h is only read in the loop, so the
     * divisor is fixed for the whole call and NaN or infinities pass through as in scaleDoubles.
     */
    public double[] scaleDoublesThird(double[] arr) {
        int st = seed;
        int h = 560381574 ^ Integer.bitCount(st);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(arr[i]);
            int k = 2;
            int acc;
            do {
                int shifted = h >> (h & 31);
                acc = shifted + (shifted >>> (st & 31) ^ Integer.rotateLeft(st, shifted & 31));
            } while (--k > 0);
            // acc - acc is 0, so st = st - (st >> (seed & 31)) - h.
            st = st - (st >> (this.seed & 31)) - h + (acc - acc);
            // Precedence: the rotated value is ((st | st) ^ (st & 26)) ^ (st * h).
            int z = Integer.rotateLeft((st | st) ^ st & 26 ^ st * h, 16) ^ st ^ h;
            double factor = (z & 127) + 1.0;
            double denom = Math.abs((double) h) + 1.0;
            out[i] = arr[i] * factor / denom;
        }
        return out;
    }
}
