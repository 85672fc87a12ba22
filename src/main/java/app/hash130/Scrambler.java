/*
 * Derives scrambled values from ints, strings, int and byte arrays, int matrices and string maps
 * by pushing each input through a chain of add, XOR, shift, rotate and multiply steps whose state
 * starts from the public seed field. Every method keeps its working state in locals, evolves it
 * element by element, and returns a new result without assigning any field, so calls may come in
 * any order. Strings, arrays and maps are clipped: 64 characters or sequence items, 32 array
 * elements, and 16 by 16 matrix cells. Null collections and strings are treated as empty. Map
 * methods re-key entries with a hex digest, the splitters cut text at points chosen by the
 * evolving state, and the gcd methods fold a Euclid gcd into the returned hash.
 */
package app.hash130;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.hash71.Mixer;

/**
 * Scrambler — deterministic mixing helpers that derive digests, sequences, splits and
 * buckets from their inputs. Every method works on local copies of {@code seed}.
 */
public final class Scrambler {

    /**
     * Every method reads seed, directly and through locals started from it, and none assigns it.
     * Changing it on an instance therefore changes the outputs of later calls, and two instances
     * with equal seeds agree on every method except mixWithIntMixer, whose first pass goes through
     * Mixer.
     */
    public int seed = 469559;
    public final long baseKey;

    public Scrambler() {
        // baseKey is final, so it has to be assigned here, and this no-argument constructor gives
        // every instance the same constant.
        this.baseKey = 831968292L;
    }

    /**
     * Builds a new insertion-ordered map whose keys are prefix + key + hex digest, with each value
     * turned into text. accumulator and salt carry over from one entry to the next, so the same
     * key can get a different suffix depending on the entries before it in the source's iteration
     * order.
     */
    public Map<String, String> hashMapKeys(Map<String, String> input, String prefix) {
        int salt = seed;
        Integer.reverse(salt);
        Map<String, String> output = new LinkedHashMap<String, String>();
        // A null map gives an empty, modifiable map rather than null. A null prefix is treated as
        // empty below.
        if (input == null) {
            return output;
        }
        String pre = prefix == null ? "" : prefix;
        int accumulator = 831968455;
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into the text "null", so the hashCode call below
            // always has a string to work on.
            String key = String.valueOf(e.getKey());
            int keyHash = key.hashCode();
            // Unsigned shift by salt's low five bits. For example, salt & 31 == 4 drops the four
            // lowest bits and fills the top with zeros.
            int entropy = salt >>> (salt & 31);
            accumulator = accumulator + entropy * keyHash + (salt + entropy) * 669 + (salt >> (keyHash & 31));
            int i = 0;
            // Three feedback rounds. delta is recomputed each round from the entropy left by the
            // previous round, so the order of the two updates matters.
            while (i < 3) {
                int delta = entropy - accumulator;
                salt += delta;
                entropy ^= delta;
                i++;
            }
            int digest = Integer.rotateLeft(accumulator, 2) ^ salt ^ entropy;
            String value = String.valueOf(e.getValue());
            // toHexString gives 1 to 8 digits without padding, so different keys can build the
            // same output key. With an empty prefix, key "a" with digest 0x1f and key "a1" with
            // digest 0xf both give "a1f", and the later entry's value replaces the earlier one.
            output.put(pre + key + Integer.toHexString(digest), value);
        }
        return output;
    }

    /**
     * Returns between 0 and 64 packed longs. length is folded into the starting state through seed
     * ^ length, so a shorter request is not guaranteed to be a prefix of a longer one.
     */
    public List<Long> longSequence(int length) {
        int mixed = seed ^ length;
        int bitCount = Integer.bitCount(mixed);
        int lsb = 831968344;
        int msb = bitCount ^ 0x3196d458;
        List<Long> out = new ArrayList<Long>();
        // Clamps the count: a length of -5 gives an empty list and a length of 100 gives 64
        // elements.
        int limited = Math.min(64, Math.max(0, length));
        int i = 0;
        while (i < limited) {
            int a0 = mixed + (msb + i) * 305;
            // Integer.reverse mirrors the index bits, so i = 1 contributes 0x80000000. This keeps
            // small indexes from only touching the low bits.
            int a1 = a0 - (a0 * msb - (Integer.reverse(i) ^ lsb));
            int a2 = (msb << (lsb & 31)) + (lsb + msb) * 487;
            int a3 = a2 ^ a1 ^ seed * a1 ^ a2;
            // a3 - (a3 + a3) equals -a3 in wrapping int arithmetic, so lsb becomes the negation of
            // a3.
            lsb = a3 - (a3 + a3);
            mixed = ((a1 ^ (a1 * msb ^ a1 + msb)) + i) * 571;
            // By precedence, ((rotated lsb + msb) ^ mixed) is widened and shifted into the high
            // word, then XORed with lsb masked to its unsigned low 32 bits. The mask keeps a
            // negative lsb from sign-extending over the high word.
            long packed = (long) (Integer.rotateLeft(lsb, 8) + msb ^ mixed) << 32 ^ lsb & 0xFFFFFFFFL;
            out.add(packed);
            i++;
        }
        return out;
    }

    /**
     * Same contract as hashMapKeys (null map gives an empty map, null prefix counts as empty, keys
     * become prefix + key + hex). It uses its own state chain: guard, track and localSeed carry
     * from entry to entry, and four inner rounds rotate localSeed by the key hash.
     */
    public Map<String, String> tagMapKeys(Map<String, String> input, String prefix) {
        int localSeed = seed;
        int reverse = Integer.reverse(localSeed);
        int guard = 831968312;
        int track = reverse ^ 0x3196d438;
        Map<String, String> tagCloud = new LinkedHashMap<String, String>();
        if (input == null) {
            return tagCloud;
        }
        String header = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();
            int s1 = track + (guard + guard) * 445;
            track = s1 + ((s1 | s1) ^ s1 & 0x20e ^ Integer.rotateLeft(guard, localSeed & 31));
            int iteration = 0;
            while (iteration < 4) {
                guard ^= Integer.rotateLeft(localSeed, h & 31) + track * guard;
                // At iteration 0, localSeed * 0 is 0, so localSeed only changes in iterations 1 to
                // 3.
                localSeed ^= localSeed * iteration;
                iteration++;
            }
            guard += localSeed ^ track;
            int mixed = Integer.rotateLeft(guard, 6) ^ localSeed ^ track;
            // As in the other map methods, an output key that appears twice keeps the last value
            // written.
            tagCloud.put(header + key + Integer.toHexString(mixed), String.valueOf(entry.getValue()));
        }
        return tagCloud;
    }

    /**
     * Takes at most the first 64 characters, walks them from last to first, and cuts that reversed
     * text into pieces, so joining the returned pieces gives the prefix reversed. Null or empty
     * text returns an empty array, and no piece is ever empty because each character is appended
     * before a cut is tested.
     */
    public String[] splitString(String text) {
        int localSeed = seed;
        int reverseBytes = Integer.reverseBytes(localSeed);
        int counter = 831968924;
        int track = reverseBytes ^ 0x3196d69c;
        String s = text == null ? "" : text;
        int limit = 64;
        int max = Math.min(s.length(), limit);
        List<String> pieces = new ArrayList<String>();
        StringBuilder chunk = new StringBuilder();
        int idx = 0;
        while (idx < max) {
            // Reads backwards: for "abc", idx 0 reads 'c' and idx 2 reads 'a'.
            char ch = s.charAt(max - 1 - idx);
            int mix = Integer.bitCount(ch) ^ counter;
            track += mix - track * seed;
            // The comparison is against the character's code, so which branch runs depends on both
            // the state and the current character.
            if (counter - seed <= (int) ch) {
                localSeed -= counter ^ track ^ ((seed | counter) ^ counter & 0x268);
                counter ^= counter ^ localSeed ^ (track - localSeed);
            } else {
                track -= Integer.rotateLeft(localSeed, counter & 31);
            }
            counter ^= (localSeed ^ ch) - Integer.rotateRight(localSeed, ch & 31);
            localSeed ^= localSeed - counter;
            chunk.append(ch);
            int cut = Integer.rotateLeft(counter, 9) + track ^ localSeed;
            // A cut happens when bits 1 and 2 of cut are both clear. For example, cut = 8 splits
            // and cut = 2 does not. The current character stays at the end of the piece being
            // flushed.
            if ((cut & 6) == 0) {
                pieces.add(chunk.toString());
                chunk = new StringBuilder();
            }
            idx++;
        }
        // Flushes the tail that no cut closed, which also covers text where no cut ever fired.
        if (chunk.length() > 0) {
            pieces.add(chunk.toString());
        }
        return pieces.toArray(new String[pieces.size()]);
    }

    /**
     * Another re-keying copy with the same null and prefix handling. For each entry, a four-way
     * switch chosen from mixed and the key hash changes material or phase, then mark and salt are
     * rebuilt and the digest folds phase, mark and salt into the hex suffix.
     */
    public Map<String, String> rekeyMap(Map<String, String> source, String prefix) {
        int salt = seed;
        int reverseBytes = Integer.reverseBytes(salt);
        int phase = 831968753;
        int mark = reverseBytes ^ 0x3196d5f1;
        Map<String, String> output = new LinkedHashMap<String, String>();
        if (source == null) {
            return output;
        }
        String head = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> item : source.entrySet()) {
            String key = String.valueOf(item.getKey());
            int keyHash = key.hashCode();
            int material = salt - (phase ^ mark);
            int mixed = mark ^ Integer.rotateRight(material, mark & 31);
            // Shifting left by 2 or more clears the low two bits, so branch is 0 whenever keyHash
            // & 31 >= 2. With a shift of 1 it is 0 or 2, and only a shift of 0 lets mixed's own
            // low bits through to give 1 or 3.
            int branch = mixed << (keyHash & 31) & 3;
            switch (branch) {
                case 0:
                    mixed += material - mixed;
                    break;
                case 1:
                    phase += Integer.bitCount(material) ^ material;
                    break;
                case 2:
                    material -= phase ^ phase;
                    break;
                default:
                    material -= Integer.highestOneBit(seed) ^ material ^ ((mixed | mixed) ^ mixed & 0x2b7);
                    break;
            }
            mark = mixed - (seed * mixed ^ ((material | keyHash) ^ material & 0x142));
            // salt is replaced rather than updated, so the next entry starts from material and
            // this key's top bit only.
            salt = material + (Integer.highestOneBit(keyHash) ^ material);
            int digest = Integer.rotateLeft(phase, 29) + mark ^ salt;
            output.put(head + key + Integer.toHexString(digest), String.valueOf(item.getValue()));
        }
        return output;
    }

    /**
     * Returns one long per input element, at most 32. Each is the running XOR of all per-element
     * values so far, so out[k] ^ out[k-1] recovers element k's contribution. A null array gives a
     * zero-length result.
     */
    public long[] cumulativeLongs(int[] nums) {
        int seedVariant = seed;
        int center = 0x3196d578 ^ Integer.reverseBytes(seedVariant);
        int limit = 32;
        int size = nums == null ? 0 : Math.min(nums.length, limit);
        long[] out = new long[size];
        long acc = 0L;
        int index = 0;
        while (index < size) {
            int value = nums[index];
            // center - center is 0, so spread is center shifted right, unsigned, by its own low
            // five bits.
            int spread = (center >>> (center & 31)) - (center - center);
            int splits = 3;
            // The do-while runs exactly three times, with splits at 3, 2 and 1.
            do {
                center = (center ^ Integer.highestOneBit(spread))
                        + ((seedVariant + seedVariant) * 233 ^ seedVariant >> (seedVariant & 31));
            } while (--splits > 0);
            // Two derived inputs, the value offset by spread and spread squared, each nudge
            // seedVariant through their lowest set bit. Integer.lowestOneBit(0) is 0.
            int[] twins = {value + spread, spread * spread};
            int p = 0;
            while (p < 2) {
                seedVariant ^= (seed ^ seedVariant) - (Integer.lowestOneBit(twins[p]) ^ spread);
                p++;
            }
            int h = (spread - center * seedVariant + seedVariant) * 755 + (center + seedVariant) * 173;
            // By precedence, h's unsigned 32 bits fill the low word and the rotated mix is shifted
            // into the high word, and both are XORed into acc.
            acc ^= h & 0xFFFFFFFFL ^ (long) (Integer.rotateLeft(h, 24) ^ seedVariant ^ center) << 32;
            out[index] = acc;
            index++;
        }
        return out;
    }

    /**
     * Uses the same 0 to 64 clamp as longSequence. Each element packs ma in the low word and a
     * rotated mix of ma, mb and mixed in the high word.
     */
    public List<Long> mixedLongSequence(int length) {
        int mixed = seed ^ length;
        int reverseBytes = Integer.reverseBytes(mixed);
        int ma = 831968474;
        int mb = reverseBytes ^ 0x3196d4da;
        List<Long> seq = new ArrayList<Long>();
        int span = 64;
        int count = Math.min(span, Math.max(0, length));
        int cursor = 0;
        while (cursor < count) {
            int step = (mb << (seed & 31)) - (mb - ma);
            int reps = 4;
            // Four passes with a fixed step, so mixed grows by 4 * step (wrapping) while mb takes
            // four separate subtractions.
            do {
                mb -= (seed | step) ^ step & 0x9b;
                mixed += step;
            } while (--reps > 0);
            ma = Integer.rotateLeft(mb, cursor & 31) ^ step;
            mb -= Integer.reverse(mixed) ^ ma;
            // (mixed | mixed) is mixed, so the left term is mixed with the 0x1a9 bits cleared.
            // mixed shifted left by seed's low five bits is then added to it.
            mixed = (mixed & 0x1a9 ^ (mixed | mixed)) + (mixed << (seed & 31));
            long packed = (long) (Integer.rotateLeft(ma, 20) - mb ^ mixed) << 32 ^ ma & 0xFFFFFFFFL;
            seq.add(packed);
            cursor++;
        }
        return seq;
    }

    /**
     * Nine-stage mix of a, b and seed. Every stage wraps on overflow and takes shift and rotate
     * distances from low five bits, so any int pair, negative ones included, is valid input.
     */
    public int mixPair(int a, int b) {
        int stage0 = b ^ a ^ seed;
        int stage1 = Integer.reverseBytes(stage0) ^ 0x3196d779;
        int stage2 = stage1 - (stage1 >>> (stage0 & 31));
        int stage3 = stage2 - (Integer.rotateRight(stage2, stage2 & 31) - (stage0 + stage2) * 565);
        // An arithmetic shift of a positive constant, so it only shrinks toward 0 as a & 31 grows.
        int stage4 = stage0 - (831969145 >> (a & 31));
        int stage5 = a + stage3 - ((0x3196d779 | stage3) ^ 0x78) ^ stage3;
        int stage6 = stage5 - ((Integer.bitCount(seed) ^ 0x3196d779) - (stage4 + stage5));
        int stage7 = stage6 * stage4 ^ 0x3196d779;
        int stage8 = stage6 + (Integer.rotateRight(stage6, stage7 & 31) - (stage4 - seed));
        // By precedence, rotateLeft(stage7, 5) - stage8 is computed first and then XORed with
        // stage4.
        return stage4 ^ Integer.rotateLeft(stage7, 5) - stage8;
    }

    /**
     * Hashes at most the first 64 characters, starting from initial ^ seed. Null text counts as
     * empty, which skips the loop and returns only the final fold of the starting state.
     */
    public int hashString(String text, int initial) {
        int woven = initial ^ seed;
        int reverseBytes = Integer.reverseBytes(woven);
        int ghost = 831968865;
        int sign = reverseBytes ^ 0x3196d661;
        String normalized = text == null ? "" : text;
        int span = 64;
        int limit = Math.min(normalized.length(), span);
        for (int i = 0; i < limit; i++) {
            char ch = normalized.charAt(i);
            int depth = ghost + sign;
            woven ^= depth - (Integer.bitCount(sign) ^ sign);
            // Same low-bit selection as in rekeyMap: whenever sign & 31 >= 2 the shift clears both
            // bits and case 0 runs.
            int switchValue = ghost << (sign & 31) & 3;
            switch (switchValue) {
                case 0:
                    sign = seed ^ ghost;
                    break;
                case 1:
                    ghost -= depth * 195;
                    break;
                case 2:
                    ghost -= (seed + woven) * 173 ^ sign >> (ghost & 31);
                    break;
                default:
                    sign ^= (woven >>> (woven & 31)) - sign * woven;
                    break;
            }
            int spin = 4;
            // Four passes, with spin at 3, 2, 1 and 0 after the decrement. The else arm runs only
            // when woven, shifted right unsigned, equals the current spin.
            while (spin > 0) {
                spin--;
                if (woven >>> (woven & 31) != spin) {
                    sign ^= ghost << (sign & 31) ^ (sign + ghost) * 883;
                } else {
                    ghost -= ghost * spin + (ghost + spin);
                }
            }
            // The character itself enters the state only here, multiplied by 331 together with
            // woven.
            sign += (sign ^ ghost) - (ch + woven) * 331;
            ghost ^= seed ^ woven;
        }
        return Integer.rotateLeft(ghost, 29) - sign ^ woven;
    }

    /**
     * Combines a mix of a, b and seed with the gcd of two positive longs derived from |a| and |b|.
     * Widening to long before Math.abs keeps Integer.MIN_VALUE from staying negative.
     */
    public long gcdHash(int a, int b) {
        int base = a ^ b ^ seed;
        int left = Integer.reverse(base) ^ 0x3196d653 ^ (Integer.highestOneBit(831968851) ^ base);
        int gap = seed + 831968851 - (831968851 + left);
        int product = gap * base ^ gap;
        int mixed = product + (product ^ product) + (Integer.highestOneBit(base) ^ base);
        int hop = 0;
        // The loop body runs exactly once.
        while (hop < 1) {
            if (base >> (left & 31) >= base) {
                mixed ^= base * left;
            } else {
                mixed ^= mixed;
            }
            hop = hop + 1;
        }
        // Both operands are at least 1: an absolute value, plus a byte in 0..255, plus 1. The
        // largest possible is 2147483648 + 256, so nothing overflows and the modulo loop ends.
        long lhs = Math.abs((long) a) + (base & 0xFF) + 1L;
        long rhs = Math.abs((long) b) + (mixed & 0xFF) + 1L;
        // Euclid's algorithm
        while (rhs != 0L) {
            // Example: lhs 12 and rhs 18 go (18, 12), (12, 6), (6, 0), leaving the gcd 6 in lhs.
            // When lhs < rhs, the first step only swaps them.
            long swap = rhs;
            long fold = lhs % rhs;
            lhs = swap;
            rhs = fold;
        }
        // The int on the right is sign-extended to long before the XOR, so a negative mix sets the
        // whole high word above the gcd.
        return lhs ^ (base ^ Integer.rotateLeft(mixed, 20) ^ left);
    }

    /**
     * Single-value mixer in which two separate if/else tests each choose which formula updates
     * branch and delta.
     */
    public int mixInt(int n) {
        int mixed = seed ^ n;
        int reversed = Integer.reverse(mixed) ^ 0x3196d7ff;
        int noise = 831969279 * reversed ^ 0x428487fe;
        int accu = noise ^ (noise << (seed & 31)) + ((noise | mixed) ^ noise & 0x1a4);
        int delta = mixed + ((Integer.bitCount(n) ^ mixed) - Integer.rotateRight(accu, mixed & 31));
        int branch;
        // By precedence, this is (reversed | 1) XOR (reversed & 0x225), compared as a signed int.
        if (((reversed | 1) ^ reversed & 0x225) >= 26) {
            branch = accu + (accu * delta ^ (seed + delta) * 617);
        } else {
            branch = accu ^ ((seed | accu) ^ accu & 0xec);
        }
        // Because of wraparound this is not the same as reversed <= 0. For delta =
        // Integer.MAX_VALUE and reversed = 1, the sum wraps to Integer.MIN_VALUE and the test is
        // true.
        if (delta + reversed <= delta) {
            branch ^= branch - n;
        } else {
            delta -= branch - reversed + (reversed + branch);
        }
        return Integer.rotateLeft(branch, 10) + reversed ^ delta;
    }

    /**
     * Re-keying copy with the same null, prefix and duplicate-key behaviour as hashMapKeys. echo,
     * fingerprint and salt carry across entries, and three rounds fold more state into echo before
     * the digest is taken.
     */
    public Map<String, String> keyedMapCopy(Map<String, String> source, String prefix) {
        int salt = seed;
        int bitCount = Integer.bitCount(salt);
        int echo = 831968369;
        int fingerprint = bitCount ^ 0x3196d471;
        Map<String, String> clone = new LinkedHashMap<String, String>();
        if (source == null) {
            return clone;
        }
        String label = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            // (echo | echo) ^ echo & 0x3c5 is echo with the 0x3c5 bits cleared, so XORing it with
            // echo leaves folded equal to echo & 0x3c5.
            int folded = echo ^ ((echo | echo) ^ echo & 0x3c5);
            int carry = fingerprint ^ (folded ^ fingerprint);
            fingerprint = carry ^ carry - salt;
            echo = folded ^ fingerprint * salt + ((folded | keyHash) ^ folded & 0x2d6);
            salt ^= (salt << (echo & 31)) + (Integer.bitCount(seed) ^ salt);
            int rounds = 0;
            // Three rounds, each XORing a freshly chosen step into echo.
            while (rounds < 3) {
                int step;
                if (salt - salt >= 1) {
                    step = salt + keyHash - fingerprint * salt;
                } else {
                    echo = (echo | fingerprint) ^ fingerprint & 0x34c;
                    step = Integer.reverse(fingerprint) ^ fingerprint;
                }
                echo ^= step;
                rounds++;
            }
            int digest = Integer.rotateLeft(echo, 21) - fingerprint ^ salt;
            String value = String.valueOf(entry.getValue());
            clone.put(label + key + Integer.toHexString(digest), value);
        }
        return clone;
    }

    /**
     * Groups transformed values into buckets numbered 0 to 6. Only buckets that receive a value
     * appear as keys, in order of first use, and each stored number is sample ^ base rather than
     * the sample itself.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] nums) {
        int amplitude = seed;
        int reverseBytes = Integer.reverseBytes(amplitude);
        int bias = 831968734;
        int base = reverseBytes ^ 0x3196d5de;
        int limit = 32;
        int total = nums == null ? 0 : Math.min(nums.length, limit);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        int i = 0;
        while (i < total) {
            int sample = nums[i];
            int variance = amplitude + ((amplitude | base) ^ amplitude & 0xa4 ^ base >> (sample & 31));
            // (bias - bias) & 3 is always 0
            int shape = bias - bias & 3;
            if (shape == 0) {
                bias -= base + variance - (bias + bias) * 891;
            } else if (shape == 1) {
                variance ^= (base >>> (bias & 31)) + (base >> (seed & 31));
            } else {
                base ^= Integer.bitCount(seed);
            }
            int combined = variance + (bias ^ base);
            // amplitude is rebuilt from combined, and base is then set to its square. Both feed
            // the next element, so bucket choice depends on every earlier element.
            amplitude = combined + ((seed + base) * 815 ^ (base + seed) * 89);
            bias -= base & 0xa5 ^ (base | bias);
            base = amplitude * amplitude;
            // Masking off the sign bit makes the remainder non-negative. For example, a masked
            // value of 20 gives 20 % 7 = 6.
            int bucket = ((Integer.rotateLeft(bias, 11) - base ^ amplitude) & 0x7fffffff) % 7;
            // Get-or-create: the list is made and stored the first time a bucket is hit, and later
            // values in that bucket append to it.
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(bucket, list);
            }
            list.add(sample ^ base);
            i = i + 1;
        }
        return buckets;
    }

    /**
     * Single-value mixer. The if/else picks how result is derived, then trail and harmony fold in
     * n and the constants.
     */
    public int mixValue(int n) {
        int mixed = seed ^ n;
        int sign = Integer.bitCount(mixed) ^ 0x3196d678;
        int depth = sign ^ mixed * sign;
        int accu = mixed ^ (depth ^ 0x3196d678);
        int result;
        // depth * depth wraps, so this compares the 32-bit product.
        if (depth * depth != 831968888) {
            int reflected = accu ^ (Integer.reverse(depth) ^ depth);
            result = reflected ^ ((depth | reflected) ^ depth & 0xc7 ^ depth >>> (depth & 31));
        } else {
            result = accu ^ n;
        }
        // By precedence, this is depth ^ ((depth << (depth & 31)) ^ (831968888 - n)).
        int trail = depth ^ (depth << (depth & 31) ^ 831968888 - n);
        int harmony = Integer.rotateRight(result, 24) + Integer.rotateLeft(trail, n & 31);
        return (harmony + harmony) * 669 - (0x3196d678 ^ trail) ^ harmony ^ Integer.rotateLeft(831968888, 13) + trail;
    }

    /**
     * Returns at most 32 ints. Each sample enters only as the shift distance sample & 31, so 3 and
     * 35 at the same position, after the same earlier elements, give the same output.
     */
    public int[] mixArray(int[] nums) {
        int base = seed;
        int bitCount = Integer.bitCount(base);
        int shift = 831969220;
        int scrambler = bitCount ^ 0x3196d7c4;
        int limit = 32;
        int length = nums == null ? 0 : Math.min(nums.length, limit);
        int[] output = new int[length];
        int index = 0;
        while (index < length) {
            int sample = nums[index];
            int reduced = base - (Integer.bitCount(scrambler) ^ base);
            base = reduced ^ seed + reduced;
            int iteration = 2;
            do {
                // Two passes, with iteration at 2 and then 1, each choosing between resetting
                // scrambler from seed and base or subtracting twice shift.
                if (base >>> (iteration & 31) < 10) {
                    scrambler = (seed | base) ^ base & 0x38f;
                } else {
                    scrambler -= shift + shift;
                }
            } while (--iteration > 0);
            if (shift + scrambler != shift) {
                shift -= (scrambler | shift) ^ scrambler & 0x38e ^ Integer.rotateRight(scrambler, scrambler & 31);
                scrambler ^= scrambler + scrambler + (shift ^ shift);
            } else {
                scrambler -= base ^ shift;
            }
            // The only place the input element is used; shifting base by sample's low five bits
            // makes later elements depend on it.
            shift ^= shift + base - (base << (sample & 31));
            output[index] = Integer.rotateLeft(shift, 23) ^ base ^ scrambler;
            index = index + 1;
        }
        return output;
    }

    /**
     * Same shape as gcdHash. The mix is chosen by a four-way switch on (x + seed) & 3, and the gcd
     * comes from |a| and |b| offset by a byte of x and a byte of w, each plus 1.
     */
    public long gcdMixLong(int a, int b) {
        int x = a ^ b ^ seed;
        int y = 0x3196d50b ^ Integer.reverse(x);
        int offset = y - a;
        int z = y ^ (offset - offset ^ Integer.bitCount(x)) + (y ^ x);
        int rotated = Integer.rotateLeft(x, seed & 31);
        int branch = x + seed & 3;
        switch (branch) {
            case 0:
                z ^= rotated - rotated;
                break;
            case 1:
                z -= (rotated + a) * 565 - Integer.rotateLeft(rotated, seed & 31);
                break;
            case 2:
                x += x >> (z & 31) ^ Integer.rotateLeft(z, a & 31);
                break;
            default:
                rotated ^= x + x;
                break;
        }
        int w = (rotated & 0x18d ^ (seed | rotated)) - (Integer.reverse(x) ^ x);
        long la = Math.abs((long) a) + (x & 0xFF) + 1L;
        long lb = Math.abs((long) b) + (w & 0xFF) + 1L;
        // Euclid's algorithm
        while (lb != 0L) {
            long swap = lb;
            long rem = la % lb;
            la = swap;
            lb = rem;
        }
        // By precedence, this is la ^ (x ^ (rotateLeft(w, 19) + z)), with the int part
        // sign-extended to long.
        return la ^ (x ^ Integer.rotateLeft(w, 19) + z);
    }

    public int foldInt(int n) {
        int base = seed ^ n;
        int tilt = Integer.reverseBytes(base) ^ 0x3196d522;
        int branch = 0;
        while (branch < 2) {
            if ((0x3196d522 ^ branch) != 1) {
                tilt = (tilt + seed) * 687 - Integer.rotateLeft(base, seed & 31);
            } else {
                base ^= ((seed | base) ^ base & 0x30e) - (Integer.lowestOneBit(base) ^ base);
            }
            branch = branch + 1;
        }
        int weave = 0x3196d522 ^ (tilt ^ base) + (831968546 + base);
        int lead = base + (base + base);
        int energy;
        // tilt * weave wraps before being compared with n as signed ints.
        if (tilt * weave < n) {
            weave ^= lead - seed ^ tilt >> (lead & 31);
            energy = lead - seed - (weave >>> (weave & 31));
        } else {
            energy = lead * lead;
        }
        int twist = weave + energy;
        int rot = Integer.rotateLeft(twist, 11);
        // By precedence, this is rot ^ lead ^ (tilt - (lead ^ seed) + seed * lead).
        return rot ^ lead ^ tilt - (lead ^ seed) + seed * lead;
    }

    /**
     * Splits at most the first 64 characters in forward order, so joining the pieces gives that
     * prefix back unchanged. No piece is empty, and null or empty text returns an empty array.
     */
    public String[] splitChunks(String text) {
        int drift = seed;
        int bitCount = Integer.bitCount(drift);
        int lip = 831969002;
        int lag = bitCount ^ 0x3196d6ea;
        String source = text == null ? "" : text;
        int limit = Math.min(source.length(), 64);
        List<String> acc = new ArrayList<String>();
        StringBuilder chunk = new StringBuilder();
        int index = 0;
        while (index < limit) {
            char ch = source.charAt(index);
            int shifted = lip >> (lag & 31);
            int echo = (drift + shifted) * 637 - (lag ^ Integer.highestOneBit(drift));
            int shuffle = shifted - (Integer.highestOneBit(echo) ^ drift);
            int weave = 3;
            // weave-- > 0 runs the body three times, with weave at 2, 1 and 0 inside it.
            while (weave-- > 0) {
                if ((shuffle + drift) * 243 == shuffle) {
                    drift -= ((shuffle | shuffle) ^ shuffle & 0x353) - (seed + drift) * 755;
                } else {
                    drift += (drift + drift) * 485;
                }
            }
            int gate = 3 & ((drift | drift) ^ drift & 0x28a);
            int picked;
            switch (gate) {
                case 0:
                    picked = shuffle - ((shuffle + drift) * 887 ^ shuffle * 0 + echo + echo);
                    break;
                case 1:
                    picked = (shuffle + shuffle) ^ (drift - echo);
                    break;
                case 2:
                    picked = shuffle + (Integer.bitCount(shuffle) ^ echo);
                    break;
                default:
                    picked = shuffle + (seed + drift + (drift + drift) * 585);
                    break;
            }
            // The current character enters the state here through drift - ch and, on the next
            // line, drift | ch.
            lip = picked - (drift - ch);
            lag = ((drift | ch) ^ drift & 0x2e4) + (lip - echo);
            chunk.append(ch);
            int cut = Integer.rotateLeft(lip, 8) + lag ^ drift;
            // A cut happens when bit 2 of cut is clear. For example, cut = 3 splits and cut = 4
            // does not.
            if ((cut & 4) == 0) {
                acc.add(chunk.toString());
                chunk = new StringBuilder();
            }
            index = index + 1;
        }
        if (chunk.length() > 0) {
            acc.add(chunk.toString());
        }
        return acc.toArray(new String[acc.size()]);
    }

    public long gcdMixAlt(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.reverse(x) ^ 0x3196d5e9;
        int z = 831968745 + ((Integer.reverse(seed) ^ x) - (Integer.lowestOneBit(seed) ^ 0x3196d5e9)) ^ x + a + (x - seed);
        int i = 0;
        while (i < 1) {
            y = (y ^ z - a) + x * z;
            i++;
        }
        i = 0;
        while (i < 2) {
            int t = z + (y - x);
            z = (t + y) * 439 ^ (Integer.highestOneBit(seed) ^ t);
            i++;
        }
        int shape = z - a;
        long ea = Math.abs((long) a) + (x & 0xFF) + 1L;
        long eb = Math.abs((long) b) + (z & 0xFF) + 1L;
        // Euclid's algorithm
        while (eb != 0L) {
            long temp = eb;
            long mod = ea % eb;
            ea = temp;
            eb = mod;
        }
        return ea ^ (x ^ Integer.rotateLeft(z, 17) + shape);
    }

    /**
     * Like splitString, but returns a List and reads the first 64 characters backwards. A cut
     * happens whenever bit 0 of the test value is clear.
     */
    public List<String> splitChunksList(String text) {
        int mod = Integer.reverse(seed) ^ 0x3196d805;
        String source = text == null ? "" : text;
        int span = 64;
        int limit = Math.min(source.length(), span);
        List<String> parts = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        int index = 0;
        while (index < limit) {
            char ch = source.charAt(limit - 1 - index);
            int drift = 831969285 - mod;
            // The condition compares a value derived from mod with the character's code, and each
            // arm mixes the character in differently.
            int ribbon = (Integer.lowestOneBit(drift) ^ drift) >= ch
                    ? (drift ^ 1663938570 - mod - (drift + ch)) >> (seed & 31) ^ Integer.rotateRight(mod, ch & 31)
                    : drift - ((mod + ch) * 733 ^ (0x3196d805 ^ drift));
            mod += mod ^ mod;
            current.append(ch);
            if (((Integer.rotateLeft(831969285, 28) - mod ^ ribbon) & 1) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
            index++;
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts;
    }

    /**
     * Returns one byte per input byte, at most 32, each taken from the low 8 bits of the running
     * mix. salt ^ seed sets the starting drift, so the same bytes with another salt give other
     * output.
     */
    public byte[] mixBytes(byte[] input, int salt) {
        int drift = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(drift);
        int profile = 831968396;
        int tempo = reverseBytes ^ 0x3196d48c;
        int cap = 32;
        int total = input == null ? 0 : Math.min(input.length, cap);
        byte[] out = new byte[total];
        int i = 0;
        while (i < total) {
            // Bytes are signed, so in the int arithmetic below a byte 0xFF acts as -1 with all
            // upper bits set.
            byte bv = input[i];
            // The low two bits select the arm; values 2 and 3 both take the final else.
            int branch = ((profile | bv) ^ profile & 0x2cf) & 3;
            if (branch == 0) {
                profile ^= (drift + profile) * 277;
            } else if (branch == 1) {
                drift -= bv ^ drift;
            } else {
                profile = drift << (profile & 31) ^ bv * drift;
            }
            int shape = Integer.rotateRight(drift - (profile * tempo - (tempo - seed)), profile & 31)
                    + (tempo >>> (tempo & 31));
            int adjust = Integer.reverseBytes(profile + (profile - shape + (tempo - shape))) ^ tempo;
            profile = (adjust + seed) * 239;
            drift = shape - adjust - (seed + tempo) * 91;
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(profile, 11) + tempo ^ drift);
            i++;
        }
        return out;
    }

    /**
     * Returns four counters. Each of the first 64 characters adds between 1 and 4 to one of them,
     * so for 10 characters the counters sum to between 10 and 40. Null or empty text gives all
     * zeros.
     */
    public int[] histogramHash(String text) {
        int drift = seed;
        int reverse = Integer.reverse(drift);
        int heat = 831968671;
        int frost = reverse ^ 0x3196d59f;
        String source = text == null ? "" : text;
        int limit = Math.min(source.length(), 64);
        int[] buckets = new int[4];
        for (int index = 0; index < limit; index++) {
            char ch = source.charAt(index);
            int spin = 1;
            // spin-- > 0 starting at 1 runs the body exactly once.
            while (spin-- > 0) {
                if ((frost + heat) * 521 >= 11) {
                    heat -= drift >> (ch & 31);
                } else {
                    drift += frost ^ frost;
                }
            }
            int pivot = frost - Integer.rotateLeft(heat, drift & 31);
            int shifted = pivot << (ch & 31);
            int heatShift = heat & 31;
            int smear;
            if (shifted << heatShift != ch) {
                smear = pivot * heat;
                pivot += Integer.rotateLeft(smear, seed & 31) - Integer.rotateRight(heat, heatShift);
            } else {
                smear = shifted - (Integer.rotateRight(pivot, seed & 31) + (heat ^ shifted));
            }
            drift = smear + (Integer.highestOneBit(pivot) ^ pivot);
            frost = pivot ^ pivot - pivot - (pivot + pivot);
            // Masking off the sign bit before % 4 keeps the counter index in the range 0 to 3.
            int bucket = ((Integer.rotateLeft(heat, 26) ^ drift ^ frost) & 0x7fffffff) % 4;
            // frost & 3 is 0 to 3, so each character adds 1 to 4.
            int add = (frost & 3) + 1;
            buckets[bucket] += add;
        }
        return buckets;
    }

    /**
     * Two-input mixer. One signed comparison picks how pulse and trail start, then four rounds
     * alternate between updating pulse and updating trail.
     */
    public int combineInts(int a, int b) {
        int guard = b ^ a ^ seed;
        int shift = Integer.bitCount(guard) ^ 0x3196d547;
        int pulse = 831968583 + (shift - seed);
        int branch = guard & 0x1f;
        int trail;
        // The unsigned shift result is compared with a as a signed int, so a negative a always
        // takes the first arm.
        if (shift >>> branch >= a) {
            pulse = Integer.reverse(guard) ^ guard;
            trail = shift + a + (guard - shift);
        } else {
            trail = shift + (Integer.rotateLeft(guard, seed & 31) ^ pulse << branch);
        }
        int i = 4;
        // Runs with i at 4, 3, 2 and 1.
        do {
            if (trail >>> (trail & 31) != i) {
                pulse ^= (pulse + pulse) * 255 ^ (Integer.bitCount(a) ^ pulse);
            } else {
                trail ^= (trail + pulse) * 451;
            }
        } while (--i > 0);
        return guard + ((seed | trail) ^ trail & 0x39b ^ (trail ^ guard)) ^ Integer.rotateLeft(pulse, 8) - (trail - pulse ^ trail);
    }

    /**
     * Counts entries of the first 32 array elements under keys formed as the trimmed string plus a
     * state-derived hex suffix. Only equal trimmed text with an equal suffix shares a count, so "
     * a" and "a" can merge while one string at two positions can land under two keys. A null
     * element counts as "".
     */
    public Map<String, Integer> countOccurrences(String[] arr) {
        int primary = seed;
        int bitCount = Integer.bitCount(primary);
        int forge = 831968349;
        int track = bitCount ^ 0x3196d45d;
        int limit = 32;
        int n = arr == null ? 0 : Math.min(arr.length, limit);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = s == null ? 0 : s.hashCode();
            primary ^= seed ^ primary;
            int loop = 4;
            while (loop > 0) {
                int dec = loop - 1;
                // dec runs 3, 2, 1, 0, and each pass computes primary from track and forge.
                primary = (track + forge) * 49 ^ (Integer.highestOneBit(dec) ^ forge);
                loop = dec;
            }
            track += Integer.lowestOneBit(seed) ^ forge ^ primary + forge;
            int dipper = 2;
            do {
                if (forge - dipper == 15) {
                    forge += ((seed | track) ^ track & 0x25a) + (primary + h);
                } else {
                    primary = (seed + forge) * 179;
                }
            } while (--dipper > 0);
            forge -= ((primary | primary) ^ primary & 0xce) + (forge + forge) * 697;
            String k = arr[i];
            String trimmed = k == null ? "" : k.trim();
            // & 0x1f keeps five bits, so the suffix is "0" to "1f". For example, "a" with suffix
            // 0x1a becomes "a1a".
            String keyHex = Integer.toHexString((Integer.rotateLeft(forge, 2) - track ^ primary) & 0x1f);
            String mapKey = trimmed + keyHex;
            Integer prev = counts.get(mapKey);
            int cnt = (prev == null ? 0 : prev.intValue()) + 1;
            counts.put(mapKey, cnt);
        }
        return counts;
    }

    /**
     * Splits the first 64 characters read backwards, cutting when the low two bits of the test
     * value are both clear. The state update for each character depends on which of four cases the
     * current swing and state select.
     */
    public List<String> splitWords(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int phase = 831968732;
        int mod = reverse ^ 0x3196d5dc;
        String line = text == null ? "" : text;
        int bound = 64;
        int count = Math.min(line.length(), bound);
        List<String> words = new ArrayList<String>();
        StringBuilder word = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char ch = line.charAt(count - 1 - i);
            int swing = phase - ((mod ^ state) + (Integer.lowestOneBit(state) ^ state));
            int branch = ((swing | state) ^ swing & 0x2c6) & 3;
            switch (branch) {
                case 0:
                    state = (state + ch) * 435 - state * ch;
                    break;
                case 1:
                    mod = swing + ch ^ ((state | ch) ^ state & 0x208);
                    break;
                case 2:
                    swing = Integer.rotateLeft(mod, mod & 31) ^ ((mod | ch) ^ mod & 0x148);
                    break;
                default:
                    state = state ^ Integer.reverse(ch) ^ seed + swing;
                    break;
            }
            mod = swing - mod + Integer.rotateLeft(mod, mod & 31);
            phase = ((mod | state) ^ mod & 0xd1) - (swing ^ Integer.bitCount(swing));
            word.append(ch);
            if (((Integer.rotateLeft(phase, 21) ^ state ^ mod) & 3) == 0) {
                words.add(word.toString());
                word = new StringBuilder();
            }
        }
        if (word.length() > 0) {
            words.add(word.toString());
        }
        return words;
    }

    /**
     * Returns at most 32 ints. Each element steers a signed comparison and is mixed into spin
     * through Integer.reverse, so its high bits reach the low bits of the output.
     */
    public int[] mixIntArray(int[] data) {
        int device = seed;
        int mix = Integer.bitCount(device);
        int spin = 831969123;
        int echo = mix ^ 0x3196d763;
        int span = 32;
        int count = data == null ? 0 : Math.min(data.length, span);
        int[] result = new int[count];
        int i = 0;
        while (i < count) {
            int sample = data[i];
            // By precedence, this is (echo | sample) XOR (echo & 0xb8), compared as a signed int
            // with device.
            if (((echo | sample) ^ echo & 0xb8) < device) {
                echo -= (seed ^ spin) + (echo + spin);
                device += ((spin | sample) ^ spin & 0xa4) - (echo + echo);
            } else {
                spin ^= device + device;
            }
            int j = 0;
            while (j < 2) {
                device = ((Integer.rotateLeft(echo, spin & 31) | echo) ^ echo & 0x123) + (seed + spin);
                j++;
            }
            int shifted = echo ^ echo >>> (device & 31);
            spin += Integer.reverse(sample) ^ shifted;
            echo = shifted + ((seed | shifted) ^ shifted & 0x33c ^ (device + device) * 73);
            result[i] = Integer.rotateLeft(spin, 18) + echo ^ device;
            i++;
        }
        return result;
    }

    /**
     * Byte mixer with the same length cap and salt handling as mixBytes but a separate state chain
     * of drift, pivot and fold. The sign extension of each sample applies here as well.
     */
    public byte[] mixByteArray(byte[] data, int salt) {
        int drift = salt ^ seed;
        int reverse = Integer.reverse(drift);
        int pivot = 831968683;
        int fold = reverse ^ 0x3196d5ab;
        int cap = 32;
        int count = data == null ? 0 : Math.min(data.length, cap);
        byte[] out = new byte[count];
        int i = 0;
        while (i < count) {
            byte sample = data[i];
            drift += (fold ^ sample) + (pivot ^ sample);
            int delta = fold - (pivot >>> (seed & 31));
            int rounds = 2;
            while (rounds > 0) {
                int next = rounds - 1;
                // next is 1 in the first round and 0 in the second.
                if (pivot + next == 31) {
                    pivot -= (Integer.highestOneBit(sample) ^ delta) + (delta + delta);
                } else {
                    drift -= (seed + drift) * 785 ^ drift * next;
                }
                rounds = next;
            }
            int carry = delta ^ pivot + delta;
            if ((drift ^ pivot) == pivot) {
                int raised = pivot + (seed ^ pivot);
                pivot = raised ^ raised + drift;
            } else {
                drift -= drift >> (seed & 31);
            }
            fold = carry - (pivot ^ drift) + ((Integer.lowestOneBit(pivot) ^ pivot) + (pivot >> (drift & 31)));
            out[i] = (byte) (Integer.rotateLeft(pivot, 25) ^ drift ^ fold);
            i++;
        }
        return out;
    }

    /**
     * Passes n through a new Mixer's mixValue first, so the result depends on what that call
     * returns as well as on seed.
     */
    public int mixWithIntMixer(int n) {
        Mixer mixerInstance = new Mixer();
        int pass1 = mixerInstance.mixValue(n);
        int guard = seed ^ pass1;
        int reverse = Integer.reverse(guard);
        int base = 831968586;
        int variance = reverse ^ 0x3196d54a;
        int rounds = 3;
        int current;
        // Three rounds. current is reset to seed in each, so variance and base evolve from seed
        // and guard alone.
        do {
            int choice = base ^ variance;
            current = seed;
            variance ^= choice ^ ((guard | current) ^ guard & 0x1b);
            base = guard - current - (guard - guard);
        } while (--rounds > 0);
        if (base * variance >= guard) {
            variance = (base | pass1) ^ base & 0x13d ^ (guard ^ guard) ^ (Integer.lowestOneBit(pass1) ^ base ^ current * base);
        } else {
            base ^= (Integer.highestOneBit(current) ^ base) + (base - seed);
        }
        int mix = base - ((base ^ base) + (variance + base) * 549);
        return (variance * mix + Integer.rotateRight(guard, mix & 31) ^ guard) - (variance - variance - mix * mix)
                ^ Integer.rotateLeft(mix, 25) - variance;
    }

    /**
     * Returns one long per element, at most 32. Each is the running wrapping sum of per-element
     * packed values, so out[k] - out[k-1] recovers element k's term.
     */
    public long[] cumulativeHash(int[] data) {
        int anchor = seed;
        int reverse = Integer.reverse(anchor);
        int pulse = 831968442;
        int fold = reverse ^ 0x3196d4ba;
        int limit = 32;
        int length = data == null ? 0 : Math.min(data.length, limit);
        long[] output = new long[length];
        long facet = 0L;
        int index = 0;
        while (index < length) {
            int value = data[index];
            pulse += pulse - anchor;
            int shaped = anchor * fold - (anchor ^ seed);
            anchor = shaped - (Integer.rotateRight(shaped, value & 31) - (Integer.bitCount(value) ^ fold));
            if ((Integer.reverse(fold) ^ anchor) >= 15) {
                fold += Integer.highestOneBit(pulse) ^ pulse;
                anchor = anchor - anchor + (fold + fold);
            } else {
                fold -= value;
            }
            // The high word is a rotated mix of pulse, anchor and fold, and the next line masks
            // pulse to an unsigned low word.
            long high = (long) (Integer.rotateLeft(pulse, 7) ^ anchor ^ fold) << 32;
            long part = pulse & 0xFFFFFFFFL;
            facet += high ^ part;
            output[index] = facet;
            index++;
        }
        return output;
    }

    /**
     * Fills at most 32 slots from the running pivot and mark values, then orders them ascending,
     * or descending when reverse is true.
     */
    public int[] selectionSort(int[] data, boolean reverse) {
        int mark = seed;
        int pivot = Integer.reverseBytes(mark) ^ 0x3196d75f;
        int limit = 32;
        int length = data == null ? 0 : Math.min(data.length, limit);
        int[] result = new int[length];
        for (int i = 0; i < length; i++) {
            int value = data[i];
            int drift = 0;
            while (drift < 2) {
                pivot += Integer.bitCount(seed) ^ mark ^ (seed + 831969119) * 381;
                drift++;
            }
            int wave = mark ^ ((mark | pivot) ^ mark & 0x17c);
            pivot ^= pivot + seed + 1988408641;
            mark = wave - (831969119 + seed) - (831969119 >>> (seed & 31));
            result[i] = Integer.rotateLeft(831969119, 1) - pivot ^ mark;
        }
        // selection sort, descending when reverse is set
        int i2 = 0;
        // Example ascending on [3, 1, 2]: i2 0 picks index 1 to give [1, 3, 2], then i2 1 picks
        // index 2 to give [1, 2, 3]. When best stays at i2, the swap writes the slot onto itself.
        while (i2 < length) {
            int next = i2 + 1;
            int best = i2;
            for (int j = next; j < length; j++) {
                // The comparison is strict, so among equal values the first one found stays best.
                boolean better = reverse ? result[j] > result[best] : result[j] < result[best];
                if (better) {
                    best = j;
                }
            }
            int temp = result[i2];
            result[i2] = result[best];
            result[best] = temp;
            i2 = next;
        }
        return result;
    }

    /**
     * Hashes at most 16 rows and 16 columns per row, skipping null rows. A null or empty matrix
     * returns the packing of the starting state. Each cell visited advances anchor, pattern and
     * echo through two four-round loops.
     */
    public long hashMatrix(int[][] m) {
        int anchor = seed;
        int reverseBytes = Integer.reverseBytes(anchor);
        int pattern = 831969270;
        int echo = reverseBytes ^ 0x3196d7f6;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        int cap = 16;
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) {
                continue;
            }
            int lim = Math.min(row.length, cap);
            int j = 0;
            while (j < lim) {
                int value = m[i][j];
                int k = 4;
                do {
                    if (pattern + anchor > k) {
                        anchor += (echo >> (pattern & 31)) + (Integer.lowestOneBit(echo) ^ anchor);
                    } else {
                        echo -= (pattern + k) * 857 - (Integer.reverse(seed) ^ anchor);
                    }
                } while (--k > 0);
                pattern -= echo ^ echo;
                anchor += anchor + seed + pattern * seed;
                echo += seed * pattern ^ Integer.rotateRight(pattern, echo & 31);
                k = 4;
                while (k > 0) {
                    int n = k - 1;
                    int step;
                    // Compares anchor shifted by pattern's low five bits with anchor, both as
                    // signed ints, to choose how step is built.
                    if (anchor << (pattern & 31) > anchor) {
                        echo += anchor;
                        step = (pattern + anchor) * 113;
                    } else {
                        step = (seed + anchor) * 335 + (echo - n);
                    }
                    echo -= step;
                    k = n;
                }
                j++;
            }
        }
        // Packs a rotated mix into the high word and pattern's unsigned 32 bits into the low word.
        long high = (long) (Integer.rotateLeft(pattern, 6) + echo ^ anchor) << 32;
        long low = pattern & 0xFFFFFFFFL;
        return high ^ low;
    }

    /**
     * Returns at most 32 ints. Each element is multiplied by the running mark (wrapping) and then
     * drives mark and wave, so every output depends on all earlier elements.
     */
    public int[] mixIntArrayAlt(int[] data) {
        int wave = seed;
        int mark = Integer.reverse(wave) ^ 0x3196d757;
        int limit = 32;
        int length = data == null ? 0 : Math.min(data.length, limit);
        int[] result = new int[length];
        int i = 0;
        while (i < length) {
            int value = data[i] * mark + Integer.rotateLeft(wave, 23);
            int j = 0;
            // Two rounds, each rebuilding mark from value rotated by seed's low five bits.
            while (j < 2) {
                int shifted = mark - (Integer.rotateLeft(value, seed & 31) + (mark - mark));
                mark = shifted - (shifted + 831969111) * 45;
                j++;
            }
            int rotateRight = Integer.rotateRight(value, mark & 31);
            int lifted = value + 831969111;
            mark += rotateRight + lifted * 599;
            wave = value - (value * value + lifted * 805);
            int k = 0;
            while (k < 4) {
                mark ^= Integer.reverseBytes(seed) ^ 0x3196d757;
                k++;
            }
            result[i] = Integer.rotateLeft(831969111, 15) ^ wave ^ mark;
            i++;
        }
        return result;
    }
}
