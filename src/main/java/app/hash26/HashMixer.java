/*
 * Deterministic scrambling routines that turn ints, longs, doubles, bytes, strings, arrays and
 * maps into hashed ints or longs, bucket maps, counters, labelled frequency maps, printable
 * strings and sorted arrays. Each public method stands alone: it seeds local key, acc and mix
 * variables from the public state field and fixed constants, runs a chained mixing loop, and
 * returns a primitive or a newly built container. No method here assigns state, so equal arguments
 * give equal output until a caller changes that field, which changes every result. Null arrays,
 * strings and maps are treated as empty, int[][] input is cut to 16 by 16 cells, and maps are
 * walked in full. mixWithDigest also routes its input through a HashMixer3 instance.
 */
package app.hash26;

import hashing16.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic scrambling routines keyed by {@link #state}. Array inputs are capped at
 * 32 elements and string inputs at 64 characters.
 */
public final class HashMixer {
    /**
     * Read by every method, at entry and in many loops; it is public and mutable, so assigning it
     * between calls changes all later outputs.
     */
    public int state = 653984;
    public final long seed;

    /**
     * Sets seed only; state keeps its initializer value unless a caller reassigns the public
     * field.
     */
    public HashMixer() {
        seed = 587485665L;
    }

    // int -> int: single int mixing using bitwise ops
    public int scramble(int input) {
        // The output depends only on input and state, and all steps use Java's wrapping 32-bit int
        // arithmetic, so overflow is expected rather than checked.
        int mixed = this.state ^ input;
        int reversed = 0x2304523c ^ Integer.reverse(mixed);
        int stateCopy = this.state;
        // Worked arithmetic: mixed = 1 and state = 0 give base = 1 - (1 + 0) * 345 = -344.
        int base = mixed - (mixed + stateCopy) * 345;
        // Precedence groups this as (base * input ^ (base ^ base)) + (reversed * state +
        // rotateRight(base, state & 0x1f)); the rotate distance uses state's low five bits, 0..31.
        int acc = (base * input ^ (base ^ base)) + (reversed * stateCopy + Integer.rotateRight(base, stateCopy & 0x1f));
        // shift is 0..31, and selector takes bits shift and shift + 1 of base, giving 0..3; base =
        // 198 (0xC6) gives shift 6 and selector (198 >>> 6) & 3 = 3.
        int shift = base & 0x1f;
        // twist is taken from acc as it stands before the branches below.
        int twist = reversed ^ Integer.rotateLeft(acc, shift);
        int selector = base >>> shift & 3;
        // Selector 0 rebuilds acc from twist, 1 folds acc into twist, 2 rebuilds acc using an
        // arithmetic right shift of itself, and 3 replaces base; each case changes exactly one of
        // acc, twist or base.
        if (selector != 0) {
            if (selector != 1) {
                if (selector != 2) {
                    if (selector != 3) {
                        acc ^= ((base | acc) ^ base & 0xe5) + input * acc;
                    } else {
                        base = acc ^ Integer.bitCount(twist);
                    }
                } else {
                    acc = (acc + twist) * 77 + (acc >> (acc & 0x1f));
                }
            } else {
                twist += acc ^ twist;
            }
        } else {
            acc = (twist + twist) * 475;
        }
        // The rotate is applied to acc - (reverseBytes(acc) ^ acc) by 14 bits, then xored with
        // base and twist.
        return Integer.rotateLeft(acc - (Integer.reverseBytes(acc) ^ acc), 14) ^ base ^ twist;
    }

    // int[] -> int[]: element-wise transform
    public int[] hashInts(int[] values) {
        // key, acc and mix are carried across loop iterations, so each output depends on how many
        // iterations ran before it as well as on state.
        int key = this.state;
        int bitCount = Integer.bitCount(key);
        int acc = 587485693;
        int mix = bitCount ^ 0x230451fd;
        int count;
        if (values == null) {
            count = 0;
        } else {
            // A 40-element array yields a 32-element result; a null array yields an empty one.
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // square wraps on overflow, so the test square <= 11 also passes for large mix: mix =
            // 65536 squares to 2^32, which wraps to 0.
            int square = mix * mix;
            if (square <= 11) {
                mix += square;
                key -= mix * key;
            } else {
                acc += (acc + key) * 111;
            }
            int delta = mix - (mix ^ key);
            // Two rounds, each subtracting a rotation of acc by key's low five bits and a rotation
            // of key by delta's low five bits.
            for (int round = 0; round < 2; round++) {
                acc -= Integer.rotateLeft(acc, key & 0x1f) - Integer.rotateRight(key, delta & 0x1f);
            }
            int next = delta + (acc + key) * 513;
            mix = next - (next + key);
            // Precedence: rotateLeft(acc, 16) - mix is computed first and then xored with key.
            result[index] = Integer.rotateLeft(acc, 16) - mix ^ key;
        }
        return result;
    }

    // int[] -> buckets 0..4, sorted by bucket
    public Map<Integer, List<Integer>> bucketByHashFive(int[] values) {
        // Buckets are created only when first hit, so a missing key means no element landed there;
        // the TreeMap returns keys in ascending order whatever the arrival order.
        int key = this.state;
        int mix = Integer.reverse(key) ^ 0x23045327;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // step adds (587485991 - value) and key then subtracts a fixed constant, so key tracks
            // a running function of all values seen so far.
            int step = key + (587485991 - value);
            key = step - 1174971982;
            mix = mix - ((587485991 >> (mix & 0x1f)) + (587485991 + step) * 679) + (key - this.state + (key + key));
            // Four rounds: a signed comparison against the constant picks between adding a
            // value-dependent term and resetting mix to key squared, and a reset can flip the
            // branch in the next round.
            for (int round = 0; round < 4; round++) {
                if (1174971982 < mix) {
                    mix += (Integer.highestOneBit(value) ^ key) - (step - 1762457973);
                } else {
                    mix = key * key;
                }
            }
            // Masking with 0x7fffffff clears the sign bit before % 5, so the bucket is 0..4; a
            // mixed value of -7 becomes 2147483641, giving bucket 1.
            int bucket = ((Integer.rotateLeft(587485991, 26) ^ key ^ mix) & 0x7fffffff) % 5;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // The stored entry is value ^ mix for this element, not the input value, so the
            // original number needs that mix to be recovered.
            list.add(Integer.valueOf(value ^ mix));
        }
        return buckets;
    }

    // Expand an int into at most 64 longs
    public List<Long> expandToLongs(int input) {
        int mix = state ^ input;
        int acc = Integer.bitCount(mix) ^ 0x23045358;
        List<Long> result = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, input));
        for (int index = 0; index < limit; index++) {
            int reverseIndex = limit - 1 - index;
            acc ^= mix << (mix & 0x1f) ^ 587486040 - reverseIndex;
            int next = mix ^ (mix + mix) * 525 - ((0x23045358 | mix) ^ 0x100);
            int rounds = 2;
            do {
                acc = Integer.rotateRight(acc, state & 0x1f);
                next += (Integer.highestOneBit(587486040) ^ 0x23045358) + (acc + 587486040) * 9;
            } while (--rounds > 0);
            mix = next - Integer.rotateLeft(acc, reverseIndex & 0x1f);
            result.add(Long.valueOf((long) (Integer.rotateLeft(587486040, 27) ^ mix ^ acc) << 32 ^ 587486040 & 0xffffffffL));
        }
        return result;
    }

    // int[] -> buckets 0..9, sorted by bucket
    public Map<Integer, List<Integer>> bucketByHashTen(int[] values) {
        // Same lazy TreeMap bucketing as bucketByHashFive, with ten buckets and its own
        // per-element chain over key, acc and mix.
        int key = this.state;
        int reverseBytes = Integer.reverseBytes(key);
        int acc = 587485899;
        int mix = reverseBytes ^ 0x230452cb;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int stateCopy = this.state;
            // The shift distance is masked to 0..31 from state's low five bits, the same range
            // Java would apply to a raw int shift.
            key ^= acc * key - (key << (stateCopy & 0x1f));
            int delta = mix - (acc ^ value);
            int low = delta - stateCopy - (Integer.reverse(value) ^ key);
            int high;
            // Signed comparison of delta shifted left against low; the shift can flip the sign, so
            // this is not a plain magnitude test.
            if (delta << (this.state & 0x1f) <= low) {
                low -= delta >>> (low & 0x1f);
                high = Integer.rotateRight(key, value & 0x1f) ^ (delta + value) * 341;
            } else {
                high = (Integer.bitCount(key) ^ delta) - Integer.rotateRight(low, low & 0x1f);
            }
            acc = low + high;
            int rounds = 1;
            // The body runs exactly once: rounds-- > 0 is true for 1 and then false for 0.
            while (rounds-- > 0) {
                if (delta << (delta & 0x1f) > 13) {
                    key -= (delta + value) * 675;
                } else {
                    delta = key * key - (delta >> (acc & 0x1f));
                }
            }
            mix = delta ^ (acc ^ delta);
            // Precedence gives ((rotateLeft(acc, 8) - mix) ^ key); with the sign bit cleared, % 10
            // yields 0..9.
            int bucket = ((Integer.rotateLeft(acc, 8) - mix ^ key) & 0x7fffffff) % 10;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // As in the five-bucket version, the stored value is xored with this element's mix.
            list.add(Integer.valueOf(value ^ mix));
        }
        return buckets;
    }

    // Byte array scramble keyed by a salt
    public byte[] scrambleBytes(byte[] data, int salt) {
        // mix starts from salt ^ state and is rewritten from each byte's value, so an output byte
        // depends on every earlier byte of the call as well as on salt and state.
        int mix = salt ^ state;
        int reversed = 0x2304551e ^ Integer.reverse(mix);
        int count;
        if (data == null) {
            count = 0;
        } else {
            // A 40-byte input gives a 32-byte result; bytes past the cap are dropped.
            count = Math.min(data.length, 32);
        }
        byte[] result = new byte[count];
        for (int index = 0; index < count; index++) {
            // data[index] is sign-extended, so highestOneBit gives 0x80000000 for any negative
            // byte, the top set bit for a positive one and 0 for zero; byte 5 gives 4.
            int value = (Integer.highestOneBit(data[index]) ^ mix) - Integer.rotateLeft(mix, reversed & 0x1f);
            int rounds = 2;
            while (rounds-- > 0) {
                int combined = value | reversed;
                // Precedence: (value & 0x37) ^ combined is what is compared with 22.
                if ((value & 0x37 ^ combined) == 22) {
                    mix -= mix + mix - (value - reversed);
                } else {
                    mix = reversed & 0x24b ^ combined;
                }
            }
            mix ^= (state | value) ^ value & 0x14c;
            // The cast to byte keeps only the low eight bits of the mixed int.
            result[index] = (byte) (Integer.rotateLeft(value, 25) ^ mix ^ reversed);
        }
        return result;
    }

    // Count characters of the string (read backwards) into 12 buckets
    public int[] countCharBuckets(String text) {
        // Reads at most the first 64 characters, from the last of those back to index 0, and adds
        // a weight to one of 12 counters per character.
        int key = this.state;
        int reverseBytes = Integer.reverseBytes(key);
        int acc = 587485914;
        int mix = reverseBytes ^ 0x230452da;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] counts = new int[12];
        for (int index = 0; index < limit; index++) {
            // limit - 1 - index walks backwards: for "abc" the order is c, b, a.
            char ch = text.charAt(limit - 1 - index);
            int step = key - (key * acc + ((mix | key) ^ mix & 0x325));
            // The shift distance is the character's low five bits; 'a' (97) shifts mix right by 1.
            mix += mix >>> (ch & 0x1f);
            int spread = step - (step + ch) * 455;
            // The branch depends on acc and on mix as just updated, comparing highestOneBit(mix) ^
            // acc with mix.
            if ((Integer.highestOneBit(mix) ^ acc) != mix) {
                int rotated = Integer.rotateLeft(mix, spread & 0x1f);
                mix = rotated ^ acc * rotated - (this.state + rotated) * 109;
            } else {
                acc ^= ((ch | mix) ^ mix & 0x2aa) + (mix << (mix & 0x1f));
            }
            key = spread ^ (Integer.rotateLeft(acc, acc & 0x1f) ^ (this.state ^ acc));
            // The index is ((rotateLeft(acc, 20) ^ key ^ mix) & 0x7fffffff) % 12, so 0..11, and
            // the weight (mix & 3) + 1 is 1..4, so the counters sum to between limit and 4 *
            // limit; "ab" totals 2 to 8.
            counts[((Integer.rotateLeft(acc, 20) ^ key ^ mix) & 0x7fffffff) % 12] += (mix & 3) + 1;
        }
        return counts;
    }

    // Two ints -> long: mixed values folded with a gcd of the adjusted inputs
    public long mixPair(int first, int second) {
        // The first half chains a reverseBytes mix, one of four updates and a fold; the second
        // half takes the gcd of the two adjusted inputs and xors it with the mixed values.
        int mix = first ^ second ^ state;
        int swapped = Integer.reverseBytes(mix) ^ 0x23045429;
        int acc = swapped + Integer.rotateLeft(swapped, 9);
        // selector is bits 9 and 10 of mix, giving 0..3.
        int selector = mix >>> 9 & 3;
        int rounds = 1;
        if (selector != 0) {
            if (selector != 1) {
                if (selector != 2) {
                    mix += acc - mix + (state ^ 0x23045429);
                } else {
                    // The shift distance comes from state's low five bits; when those are 0, acc
                    // is reduced by the constant itself.
                    acc -= 587486249 << (state & 0x1f);
                }
            } else {
                acc ^= (acc | first) ^ acc & 0x397;
            }
        } else {
            acc = 1174972498 - (acc + mix);
        }
        int folded = acc - (1174972498 - (mix - state));
        // Runs once, and rounds is already 0 inside the body, so the mix update ors in 0.
        while (rounds-- > 0) {
            folded += folded >>> (mix & 0x1f);
            mix = (mix & 0x25d ^ (mix | rounds)) + (state ^ mix);
        }
        int spread = (state + mix) * 483 - (587486249 - (folded + first) + mix) * 883;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // adding 1 plus a byte of mix makes both operands positive before the gcd loop.
        long left = Math.abs((long) first) + (mix & 0xff) + 1L;
        long right = Math.abs((long) second) + (spread & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            // previous keeps the old left, left takes right, right becomes the remainder; when
            // left reaches zero previous is the gcd. For 12 and 18 the (left, right) pairs go (18,
            // 12), (12, 6), (6, 0), and 6 is returned before the xor.
            long previous = left;
            left = right;
            if (left == 0L) {
                // The int terms widen to long with sign extension, so a negative mixed value sets
                // all upper 32 bits of the result.
                return previous ^ (mix ^ Integer.rotateLeft(spread, 4) ^ folded);
            }
            right = previous % left;
        }
    }

    // int -> int: mix using a digest from a helper object
    public int mixWithDigest(int input) {
        // A new HashMixer3 is created on each call, and its mixInt result is the only route by
        // which input enters the computation.
        int digest = new HashMixer3().mixInt(input);
        int mix = state ^ digest;
        int reversed = Integer.reverse(mix) ^ 0x2304546b;
        // Compares mix shifted right arithmetically by 11 with reversed, choosing whether mix or
        // reversed is remixed.
        if (mix >> 11 <= reversed) {
            mix = mix + (286858 + (reversed + 587486315) * 761) ^ digest;
        } else {
            reversed = (Integer.reverseBytes(587486315) ^ mix) - (reversed ^ Integer.reverseBytes(mix));
        }
        int offset = 587486315 + (state ^ reversed);
        int combined = Integer.rotateLeft(mix, mix & 0x1f) + (Integer.reverse(mix) ^ offset) ^ reversed;
        int total = combined + Integer.rotateLeft(offset, combined & 0x1f);
        // Precedence: rotateLeft(offset, 9) + total is summed first and then xored with mix.
        return mix ^ Integer.rotateLeft(offset, 9) + total;
    }

    // Two ints -> long: mixed values folded with a gcd of the adjusted inputs
    public long gcdMix(int first, int second) {
        // Same two-part shape as mixPair: a chain over mix, acc and spread, then the gcd of the
        // adjusted inputs combined with the mixed values.
        int mix = first ^ second ^ state;
        int reverse = Integer.reverse(mix);
        int acc = 587485839;
        int spread = reverse ^ 0x2304528f;
        int rounds = 2;
        while (rounds-- > 0) {
            // Two rounds with rounds equal to 1 and then 0 inside the body; the test compares mix
            // shifted by that count with the count.
            if (mix << (rounds & 0x1f) != rounds) {
                mix -= acc * spread;
            } else {
                acc -= mix - state;
            }
        }
        // selector is the low two bits of mix rotated by its own low five bits; only cases 0 and 1
        // assign delta, and both fold it into spread.
        int selector = Integer.rotateLeft(mix, mix & 0x1f) & 3;
        int delta;
        if (selector != 0) {
            if (selector != 1) {
                if (selector != 2) {
                    mix -= spread ^ acc;
                } else {
                    acc -= (spread | acc) ^ spread & 0x174;
                }
            } else {
                delta = mix + mix - (acc >>> (acc & 0x1f));
                spread ^= delta;
            }
        } else {
            delta = (spread + acc) * 781;
            spread ^= delta;
        }
        int high = spread ^ (Integer.highestOneBit(spread) ^ spread) + (acc + acc);
        // mix >> (first & 0x1f) is an arithmetic shift, so a negative mix stays negative.
        int low = (mix >> (first & 0x1f)) - (acc ^ high);
        int combined = mix + (Integer.rotateRight(low, state & 0x1f) ^ Integer.rotateLeft(high, high & 0x1f));
        // Precedence: tail = high ^ (low + high).
        int tail = high ^ low + high;
        int folded = combined ^ (state ^ low);
        // Same gcd setup as mixPair, with the byte offsets taken from folded and low.
        long left = Math.abs((long) first) + (folded & 0xff) + 1L;
        long right = Math.abs((long) second) + (low & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                // Precedence: rotateLeft(low, 6) - tail is computed, then xored with folded and
                // with the gcd.
                return previous ^ (folded ^ Integer.rotateLeft(low, 6) - tail);
            }
            right = previous % left;
        }
    }

    // String -> String[]: split the reversed string into chunks by a pseudo-random test
    public String[] splitChunks(String text) {
        // Chunk boundaries come from the key, acc and mix chain; joining the returned parts gives
        // the first up to 64 characters in reverse order, so "abc" yields parts that concatenate
        // to "cba".
        int key = this.state;
        int reverse = Integer.reverse(key);
        int acc = 587486582;
        int mix = reverse ^ 0x23045576;
        if (text == null) {
            text = "";
        }
        // For a 70-character text, indices 63 down to 0 are read and the last six characters are
        // ignored.
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(limit - 1 - index);
            // Only selector 3 updates mix; values 0, 1 and 2 leave it.
            int selector = (acc ^ Integer.highestOneBit(this.state)) & 3;
            if (selector != 0 && selector != 1 && selector != 2) {
                mix += (this.state + mix) * 121;
            }
            // acc is reset from key and the current character at each step, and key stays equal to
            // state throughout this method.
            acc = key + ch;
            builder = builder.append(ch);
            // A chunk closes when bit 2 of ((rotateLeft(acc, 26) - mix) ^ key) is clear; the
            // character is appended first, so every chunk holds at least one character.
            if (((Integer.rotateLeft(acc, 26) - mix ^ key) & 4) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // The trailing partial chunk is kept; null or empty text yields an empty array.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        // Passing an array of the exact size lets toArray fill it directly.
        return parts.toArray(new String[parts.size()]);
    }

    // int[] -> int: last index whose transform equals the target, or -1
    public int indexOfMatch(int[] values, int target) {
        // found is overwritten on each match, so the result is the last matching index among the
        // first 32 elements, or -1 when none match or the array is null or empty.
        int reverseBytes = Integer.reverseBytes(state ^ target);
        int acc = 587486142;
        int mix = reverseBytes ^ 0x230453be;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int diff = acc - values[index];
            int rounds = 3;
            while (rounds-- > 0) {
                // Precedence makes this (diff & 0x185) ^ diff, which clears the 0x185 bits of
                // diff; the next line's acc ^= acc ^ mix leaves acc equal to mix.
                diff = diff & 0x185 ^ (diff | diff);
                acc ^= acc ^ mix;
            }
            Integer.rotateRight(acc, acc & 0x1f);
            for (int round = 0; round < 3; round++) {
                mix ^= (acc + diff) * 53;
            }
            // Precedence: diff + (...) is xored with rotateLeft(acc, 18) + mix, and that whole
            // value is compared with target.
            if ((diff + (Integer.rotateRight(mix, diff & 0x1f) ^ ((mix | mix) ^ mix & 0x311)) ^ Integer.rotateLeft(acc, 18) + mix)
                    == target) {
                found = index;
            }
        }
        return found;
    }

    // String[] -> frequency map of trimmed strings with a hex suffix
    public Map<String, Integer> countStrings(String[] values) {
        // Labels each trimmed string with a hex suffix and counts labels in first-seen order; the
        // suffix depends on the chain carried across elements, so equal strings can get different
        // labels and " ab" and "ab" can share one.
        int key = this.state;
        int bitCount = Integer.bitCount(key);
        int acc = 587486548;
        int mix = bitCount ^ 0x23045554;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String value = values[index];
            int hash;
            // A null element hashes as 0 here and is labelled as an empty string below.
            if (value == null) {
                hash = 0;
            } else {
                hash = value.hashCode();
            }
            int mixed = mix ^ hash;
            int sum = mixed + hash;
            int stateCopy = this.state;
            int step = mixed ^ sum - ((key | stateCopy) ^ key & 0x55);
            mix = step - stateCopy + (step - hash);
            // An arithmetic shift by acc's low five bits, whose low two bits pick one of four
            // updates to acc or mix.
            int selector = mix >> (acc & 0x1f) & 3;
            int rounds = 2;
            int occurrences = 1;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        if (selector != 3) {
                            mix -= (key | mix) ^ key & 0x57;
                        } else {
                            acc += mix * key + Integer.rotateLeft(key, key & 0x1f);
                        }
                    } else {
                        acc = mix >> (hash & 0x1f);
                    }
                } else {
                    acc = acc + mix - Integer.rotateRight(key, hash & 0x1f);
                }
            } else {
                acc = (mix + hash) * 617 - stateCopy * key;
            }
            // key absorbs hash * acc after the branch, carrying this string into the next
            // element's mixing.
            key ^= hash * acc;
            do {
                // Two rounds with rounds 2 then 1; a signed comparison of the rotated mix picks
                // between folding key into acc and adding a shifted acc to mix.
                if (Integer.rotateLeft(mix, mix & 0x1f) <= rounds) {
                    acc = key ^ mix ^ acc;
                } else {
                    mix += acc >>> (key & 0x1f);
                }
            } while (--rounds > 0);
            String original = values[index];
            // toHexString of a 0..31 value gives one or two lower-case hex digits: 26 gives "1a",
            // so "  ab " becomes "ab1a".
            String label = (original == null ? "" : original.trim())
                    + Integer.toHexString(0x1f & (Integer.rotateLeft(acc, 31) - mix ^ key));
            // A first occurrence stores 1 and a repeat stores the previous count plus one;
            // re-putting an existing key keeps its original LinkedHashMap position.
            Integer previous = counts.get(label);
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            counts.put(label, occurrences);
        }
        return counts;
    }

    // int -> int: rotate and combine
    public int rotateMix(int input) {
        // Depends on input and state only, combining a rotated offset, three self-subtraction
        // rounds on swapped and key-masked terms.
        int mix = this.state ^ input;
        int swapped = Integer.reverseBytes(mix) ^ 0x23045421;
        int base = 587486241 + Integer.rotateLeft(587486241, mix & 0x1f);
        int offset = base - (base - this.state);
        Integer.rotateRight(mix, input & 0x1f);
        for (int round = 0; round < 3; round++) {
            // Each round subtracts swapped shifted right by its own low five bits plus swapped
            // with the 0x34b bits cleared, since (x | x) ^ x & m equals x & ~m.
            swapped -= (swapped >>> (swapped & 0x1f)) + ((swapped | swapped) ^ swapped & 0x34b);
        }
        int key = this.state;
        // Precedence: (rotateLeft(offset, 13) - swapped) is xored with mix + (...).
        return Integer.rotateLeft(offset, 13) - swapped ^ mix + (((swapped | key) ^ swapped & 0x18d) + (offset - key));
    }

    // String[] -> frequency map of trimmed strings with a hex suffix
    public Map<String, Integer> countTrimmedStrings(String[] values) {
        // Same labelling and counting scheme as countStrings with its own chain over key, acc and
        // mix; suffixes again range over 0..1f.
        int key = this.state;
        int bitCount = Integer.bitCount(key);
        int acc = 587486217;
        int mix = bitCount ^ 0x23045409;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String value = values[index];
            int hash = value == null ? 0 : value.hashCode();
            int spread = mix ^ (mix >>> (acc & 0x1f)) + acc * mix;
            int step = acc ^ (key - this.state ^ (acc ^ key));
            int occurrences = 1;
            int rounds = 1;
            // Runs once with rounds already 0 inside, so the test is spread * 139 > 23 with
            // wrapping multiplication.
            while (rounds-- > 0) {
                if ((spread + rounds) * 139 > 23) {
                    step = step + spread - (Integer.bitCount(spread) ^ key);
                } else {
                    // key - key cancels, so key becomes spread shifted right arithmetically by its
                    // own low five bits.
                    key = key - key + (spread >> (spread & 0x1f));
                }
            }
            // mix is rebuilt from key rotated by the string's hash, which is the only route by
            // which the string content reaches the suffix.
            mix = Integer.rotateRight(key, hash & 0x1f);
            acc = step + ((key + key) * 147 + ((step | key) ^ step & 0x81));
            for (int round = 0; round < 2; round++) {
                // Precedence: acc -= (acc >>> (state & 0x1f)) ^ (acc - key).
                acc -= acc >>> (this.state & 0x1f) ^ acc - key;
            }
            String original = values[index];
            String label = (original == null ? "" : original.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 8) + mix ^ key) & 0x1f);
            Integer previous = counts.get(label);
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            counts.put(label, occurrences);
        }
        return counts;
    }

    // Count characters of the string (read backwards) into 3 buckets
    public int[] countCharBucketsThree(String text) {
        // Like countCharBuckets but with three counters; each character enters only through acc at
        // the start of its step.
        int key = this.state;
        int reverseBytes = Integer.reverseBytes(key);
        int acc = 587485848;
        int mix = reverseBytes ^ 0x23045298;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] counts = new int[3];
        for (int index = 0; index < limit; index++) {
            // acc -= (key + mix) * 537 - ch * acc, with characters read backwards.
            acc -= (key + mix) * 537 - text.charAt(limit - 1 - index) * acc;
            // selector comes from mix shifted by state's low five bits; cases 0, 1 and 2 update
            // acc and case 3 updates mix.
            int selector = mix >>> (this.state & 0x1f) & 3;
            int rounds = 2;
            int delta;
            if (selector != 0) {
                if (selector == 1) {
                    acc ^= acc * key;
                } else if (selector != 2) {
                    if (selector != 3) {
                        key = (acc | mix) ^ acc & 0x14a;
                    } else {
                        mix += (acc >> (acc & 0x1f)) + (key + key);
                    }
                } else {
                    delta = (key + key) * 831 - (mix + acc);
                    acc += delta;
                }
            } else {
                delta = Integer.lowestOneBit(key) ^ key;
                acc += delta;
            }
            int shifted = mix << (this.state & 0x1f) ^ Integer.rotateRight(acc, key & 0x1f);
            // key ^= reverse(state) ^ key leaves key equal to Integer.reverse(state).
            key ^= Integer.reverse(this.state) ^ key;
            mix = shifted - (shifted * shifted ^ Integer.rotateLeft(key, key & 0x1f));
            // rounds starts at 2, so the do-while body runs twice.
            do {
                acc = (acc ^ ((key | acc) ^ key & 0x22f)) + (this.state + key);
            } while (--rounds > 0);
            // The index is 0..2 from the sign-cleared combination, and the weight 1..4 as in
            // countCharBuckets.
            counts[((Integer.rotateLeft(acc, 25) ^ key ^ mix) & 0x7fffffff) % 3] += (mix & 3) + 1;
        }
        return counts;
    }

    // String -> String of printable characters (0x20..0x5f), one per input character
    public String encodePrintable(String text) {
        // Reads the first up to 64 characters forward and emits one character each, so the output
        // length is min(length, 64).
        int key = this.state;
        int bitCount = Integer.bitCount(key);
        int acc = 587485858;
        int mix = bitCount ^ 0x230452a2;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            int spread = mix ^ key;
            int shift = acc & 0x1f;
            // Same shift-then-two-bits selector shape as scramble, driven by acc.
            int selector = acc >>> shift & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        if (selector != 3) {
                            key += spread + spread + spread * spread;
                        } else {
                            spread ^= spread * key;
                        }
                    } else {
                        acc += Integer.rotateLeft(key, this.state & 0x1f) + (acc << shift);
                    }
                } else {
                    // key -= key - ch leaves key equal to the character code.
                    key -= key - ch;
                }
            } else {
                // Precedence: (key & 0xa0) ^ key is subtracted, which is key with its 0xa0 bits
                // cleared.
                key = (key + ch) * 659 - (key & 0xa0 ^ (key | key));
            }
            int rotated = Integer.rotateRight(key, ch & 0x1f);
            int keyShift = key & 0x1f;
            mix = spread - (rotated ^ spread >>> keyShift);
            key ^= key >>> keyShift;
            // Precedence: acc ^ (state + acc) ^ (mix >> (key & 0x1f)).
            acc = acc ^ this.state + acc ^ mix >> (key & 0x1f);
            // The low six bits plus 32 give 32..95, space through underscore; a masked value of 33
            // yields 'A'.
            builder.append((char) (((Integer.rotateLeft(acc, 10) + mix ^ key) & 0x3f) + 32));
        }
        return builder.toString();
    }

    // int[] -> int: last index whose transform equals the target, or -1
    public int searchMatchIndex(int[] values, int target) {
        // mix and reversed both start from state ^ target, so target shapes the chain as well as
        // the final comparison.
        int mix = state ^ target;
        int reversed = Integer.reverse(mix) ^ 0x23045410;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // step uses reversed from the previous element, before reversed is updated below.
            int step = reversed + (Integer.highestOneBit(reversed) ^ 0x23045410);
            int shift = value & 0x1f;
            for (int round = 0; round < 4; round++) {
                // Four rounds of wrapping multiply-and-xor; value enters only through shift.
                mix = (mix + mix) * 985 ^ step * step;
            }
            // 587486224 >> shift is arithmetic and uses value's low five bits; value 3 shifts by
            // 3.
            mix += 587486224 - state + (587486224 >> shift);
            // Precedence: (587486224 >>> (step & 0x1f)) ^ (mix + mix).
            reversed = step + (587486224 >>> (step & 0x1f) ^ mix + mix);
            if ((Integer.rotateLeft(587486224, 8) ^ mix ^ reversed) == target) {
                found = index;
            }
        }
        return found;
    }

    // Count characters of the string (read backwards) into 7 buckets
    public int[] countCharBucketsSeven(String text) {
        // Seven-counter variant of the backwards character bucketing, with its own chain.
        int key = this.state;
        int bitCount = Integer.bitCount(key);
        int acc = 587485819;
        int mix = bitCount ^ 0x2304527b;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] counts = new int[7];
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(limit - 1 - index);
            // key >> (ch & 0x1f) shifts arithmetically by the character's low five bits; 'A' (65)
            // shifts by 1.
            int step = acc + (acc >>> (mix & 0x1f) ^ acc * mix) - (key >> (ch & 0x1f));
            int spread = step - (key - key ^ step - key);
            // Precedence: ((key | spread) ^ (key & 0x1e4)) & 3 picks one of four updates to key or
            // spread.
            int selector = ((key | spread) ^ key & 0x1e4) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        if (selector != 3) {
                            key ^= ch ^ mix ^ this.state * key;
                        } else {
                            key ^= ((key | key) ^ key & 0x318) - (Integer.reverse(ch) ^ mix);
                        }
                    } else {
                        spread ^= ch + spread ^ (spread ^ key);
                    }
                } else {
                    spread -= (key + mix) * 519 + (Integer.highestOneBit(key) ^ spread);
                }
            } else {
                spread = (spread + spread) * 335;
            }
            acc = spread - (key - this.state);
            mix += ((acc | mix) ^ acc & 0x18a) - (mix ^ key);
            // The index is 0..6 from ((rotateLeft(acc, 12) - mix) ^ key) with the sign bit
            // cleared; the weight is 1..4.
            counts[((Integer.rotateLeft(acc, 12) - mix ^ key) & 0x7fffffff) % 7] += (mix & 3) + 1;
        }
        return counts;
    }

    // Map -> Map: keys become prefix + key + hex suffix
    public Map<String, String> prefixKeysMixed(Map<String, String> entries, String prefix) {
        // Copies each entry into a new LinkedHashMap in the input's iteration order, renaming its
        // key to prefix + key + a hex suffix from a chain that runs across entries.
        int key = this.state;
        int mix = Integer.bitCount(key) ^ 0x23045471;
        Map<String, String> result = new LinkedHashMap<>();
        if (entries == null) {
            // A null map yields an empty map; a null prefix becomes empty text.
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            // String.valueOf turns a null key into "null", and the value below likewise, so no key
            // or value in the result is null.
            String name = String.valueOf(entry.getKey());
            int hashCode = name.hashCode();
            // mix ^ mix is zero, so acc restarts from key for each entry.
            int acc = key + (mix ^ mix);
            int spread = this.state * 587486321 ^ acc - hashCode;
            int rounds = 4;
            while (rounds-- > 0) {
                // Four quadratic rounds in spread; spread holds the key name's hash, which is how
                // the name drives the suffix.
                acc = acc + (587486321 - acc - spread * spread) ^ (this.state ^ spread);
            }
            key = acc + (Integer.bitCount(587486321) ^ 0x23045471 ^ acc * acc);
            mix = spread + 1984819186;
            // toHexString prints the suffix as unsigned hex without leading zeros, 1 to 8 digits;
            // if two renamed keys collide, the later put replaces the earlier value.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(587486321, 27) + mix ^ key),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    // long[] -> long: fold the longs into one value
    public long foldLongs(long[] values) {
        // Folds up to 32 longs into one long built from the final key, acc and mix; null or empty
        // input still returns a value derived from state.
        int key = this.state;
        int reverseBytes = Integer.reverseBytes(key);
        int acc = 587486435;
        int mix = reverseBytes ^ 0x230454e3;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            // Each long is folded to an int by xoring its halves: 0x0000000100000002L gives 3.
            int folded = (int) (value ^ value >>> 32);
            int step = acc - (Integer.rotateLeft(key, folded & 0x1f) + (mix + acc));
            // Precedence: key ^= (step | folded) ^ (step & 0xf8).
            key ^= (step | folded) ^ step & 0xf8;
            int spread = step ^ mix + folded - (mix - this.state);
            for (int round = 0; round < 3; round++) {
                int stateCopy = this.state;
                key = (spread + stateCopy) * 967 - (stateCopy + spread);
            }
            mix ^= (spread | mix) ^ spread & 0x25b;
            acc = spread + ((folded + spread) * 801 + this.state * mix);
        }
        // (long) X << 32 puts the mixed word high, and acc & 0xffffffffL brings acc in unsigned as
        // the low word, so a negative acc does not set the high bits.
        return (long) (Integer.rotateLeft(acc, 24) - mix ^ key) << 32 ^ acc & 0xffffffffL;
    }

    // Map -> Map: keys become prefix + key + hex suffix
    public Map<String, String> prefixKeysHashed(Map<String, String> entries, String prefix) {
        // Same renaming contract as prefixKeysMixed with its own chain; the key name's hash enters
        // through the selector and the mix update.
        int key = this.state;
        int bitCount = Integer.bitCount(key);
        int acc = 587486163;
        int mix = bitCount ^ 0x230453d3;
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
            int spread = acc + Integer.rotateRight(acc, mix & 0x1f);
            int rounds = 3;
            do {
                // Three rounds with rounds 3, 2, 1: a rotated spread below the round number shifts
                // spread right, otherwise key absorbs two products.
                if (Integer.rotateLeft(spread, key & 0x1f) < rounds) {
                    spread >>>= this.state & 0x1f;
                } else {
                    key -= (spread + mix) * 769 + (this.state + mix) * 609;
                }
            } while (--rounds > 0);
            // Selectors 0 and 1 have their own step formulas; 2 and 3 share the first one.
            int selector = (spread ^ hashCode) & 3;
            int step;
            if (selector != 0) {
                if (selector != 1) {
                    // Precedence: step = key ^ (state + mix).
                    step = key ^ this.state + mix;
                } else {
                    step = key - (spread >>> (this.state & 0x1f));
                }
            } else {
                step = key + (key + key) * 409;
            }
            int delta = mix - ((spread | hashCode) ^ spread & 0x16e);
            mix = delta + ((spread >>> (hashCode & 0x1f)) + delta * step);
            acc = spread - Integer.rotateRight(mix, mix & 0x1f);
            key = step + ((acc << (step & 0x1f)) - (this.state + acc) * 793);
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 3) ^ key ^ mix),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    // int[] (read backwards) -> buckets 0..7 in insertion order
    public Map<Integer, List<Integer>> bucketByHashEight(int[] values) {
        // Reads up to 32 values from the last toward the first into buckets 0..7; the
        // LinkedHashMap keeps buckets in the order each was first hit rather than sorted.
        int key = this.state;
        int bitCount = Integer.bitCount(key);
        int acc = 587485741;
        int mix = bitCount ^ 0x2304522d;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            // count - 1 - index reverses the walk over the capped range: for 40 values, indices 31
            // down to 0 are read.
            int value = values[count - 1 - index];
            int base = mix + ((acc ^ key) + ((this.state | mix) ^ mix & 0x270));
            int spread = base ^ (key ^ base) - (acc + base) * 787;
            mix = spread - (spread * key - (key - spread));
            int step = key + ((key + value) * 349 - Integer.rotateLeft(key, acc & 0x1f));
            int delta = acc + (Integer.highestOneBit(mix) ^ mix) - ((step >>> (this.state & 0x1f)) + (step + step) * 747);
            acc = (delta ^ Integer.bitCount(mix)) + (delta >>> (delta & 0x1f));
            int sum = step + acc;
            // The low two bits of step + acc choose how key is rebuilt; 2 and 3 share the first
            // formula.
            int selector = sum & 3;
            if (selector != 0) {
                if (selector != 1) {
                    key = step + (step ^ value);
                } else {
                    key = step ^ Integer.rotateLeft(step, acc & 0x1f) + (acc << (this.state & 0x1f));
                }
            } else {
                key = step + ((acc + value) * 925 - sum);
            }
            // Bucket 0..7 after clearing the sign bit; the stored entries are value ^ mix.
            int bucket = ((Integer.rotateLeft(acc, 15) ^ key ^ mix) & 0x7fffffff) % 8;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ mix));
        }
        return buckets;
    }

    // int[] -> int[]: element-wise transform with four inner rounds
    public int[] hashIntsFourRounds(int[] values) {
        // acc is the only variable carried from one element to the next; mix and the rounds table
        // are rebuilt per element.
        int acc = Integer.reverseBytes(state) ^ 0x23045534;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int[] rounds = new int[4];
            // Shift distance from state's low five bits; the result is (acc << s) - 2 * acc with
            // wrapping.
            int mix = (acc << (state & 0x1f)) - (acc + acc);
            // Precedence: acc -= (587486516 - acc) ^ rotateRight(mix, mix & 0x1f).
            acc -= 587486516 - acc ^ Integer.rotateRight(mix, mix & 0x1f);
            rounds[0] = acc - mix;
            rounds[1] = Integer.bitCount(mix) ^ mix;
            rounds[2] = Integer.rotateRight(acc, 20);
            rounds[3] = (state | mix) ^ mix & 0xbd;
            // Each round rotates mix right by 20 and subtracts (rounds[round] + acc) * 445, so the
            // four table entries feed in order.
            for (int round = 0; round < 4; round++) {
                mix = Integer.rotateRight(mix, 20) - (rounds[round] + acc) * 445;
            }
            // Precedence: (mix + (...)) ^ (rotateLeft(587486516, 8) + acc).
            result[index] = mix + ((acc | mix) ^ acc & 0x297) ^ Integer.rotateLeft(587486516, 8) + acc;
        }
        return result;
    }

    // String[] -> frequency map of trimmed strings with a hex suffix
    public Map<String, Integer> countTaggedStrings(String[] values) {
        // Same trimmed-label counting as countStrings with its own chain over key, acc and mix.
        int key = this.state;
        int reverseBytes = Integer.reverseBytes(key);
        int acc = 587486335;
        int mix = reverseBytes ^ 0x2304547f;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String value = values[index];
            int hash = value == null ? 0 : value.hashCode();
            // (acc | acc) ^ acc & 0x2e9 is acc with the 0x2e9 bits cleared, so spread ends up as
            // acc & 0x2e9; acc = 0xfff gives 0x2e9.
            int spread = acc ^ ((acc | acc) ^ acc & 0x2e9);
            int sum = key + hash;
            key = sum + (spread - sum);
            acc = (spread ^ this.state * spread) + mix + (mix >>> (mix & 0x1f));
            int rounds = 4;
            do {
                // Four rounds, rounds 4 down to 1; key - key is zero, so mix drops by key's
                // arithmetic self-shift when key + mix reaches the round number.
                if (key + mix >= rounds) {
                    mix -= key - key + (key >> (key & 0x1f));
                } else {
                    acc -= key << (mix & 0x1f);
                }
            } while (--rounds > 0);
            int[] parts = new int[3];
            parts[0] = this.state * acc;
            int combined = acc | mix;
            parts[1] = acc & 0xff ^ combined;
            parts[2] = combined ^ mix & 0x3e;
            for (int part = 0; part < 3; part++) {
                mix -= parts[part] + mix;
            }
            String original = values[index];
            String label = (original == null ? "" : original.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 20) - mix ^ key) & 0x1f);
            Integer previous = counts.get(label);
            int occurrences = 1;
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            counts.put(label, occurrences);
        }
        return counts;
    }

    // Byte array scramble keyed by a salt
    public byte[] scrambleBytesShifted(byte[] data, int salt) {
        // mix is the only value carried between bytes, and each output byte mixes its input byte
        // with it.
        int mix = Integer.reverseBytes(salt ^ state) ^ 0x230453d7;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] result = new byte[count];
        for (int index = 0; index < count; index++) {
            byte value = data[index];
            int rounds = 4;
            int shifted;
            do {
                shifted = mix >>> (mix & 0x1f);
            } while (--rounds > 0);
            int shift = shifted & 0x1f;
            // Precedence: (shifted >> shift) ^ (587486167 << shift), with shift 0..31.
            int step = shifted >> shift ^ 587486167 << shift;
            Integer.reverseBytes(state);
            mix = step ^ 0x230453d7;
            // value is a sign-extended byte and the products wrap; a byte of -1 subtracts
            // -587486167, that is, adds the constant.
            int spread = step ^ 587486167 * mix - 587486167 * value;
            // Integer.reverse on the sign-extended byte moves its sign bits to the low end; the
            // cast keeps the low eight bits.
            result[index] = (byte) (spread + ((Integer.reverse(value) ^ 0x230453d7) + ((0x230453d7 | spread) ^ 0x243))
                    ^ Integer.rotateLeft(587486167, 8) - mix);
        }
        return result;
    }

    // String (read backwards) -> String of printable characters (0x20..0x5f)
    public String encodePrintableReversed(String text) {
        // Printable encoding like encodePrintable but walking the first up to 64 characters
        // backwards; the output length is min(length, 64).
        int key = this.state;
        int reverseBytes = Integer.reverseBytes(key);
        int acc = 587486124;
        int mix = reverseBytes ^ 0x230453ac;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(limit - 1 - index);
            for (int round = 0; round < 3; round++) {
                mix ^= Integer.rotateLeft(key, key & 0x1f);
            }
            // Precedence: step = key ^ (((mix + (acc >> (key & 0x1f)) + (key with 0x1b cleared)) |
            // key) ^ (key & 0x17c)).
            int step = key ^ ((mix + ((acc >> (key & 0x1f)) + ((key | key) ^ key & 0x1b)) | key) ^ key & 0x17c);
            mix = acc * step;
            int rounds = 4;
            // Four rounds alternately folding reverseBytes(mix) into acc and remixing mix from acc
            // and step.
            while (rounds-- > 0) {
                acc ^= Integer.reverseBytes(mix) ^ step ^ step - step;
                mix = (acc + step) * 199 - (mix - acc);
            }
            // The character enters only here, as a shift distance of its low five bits: 'b' (98)
            // shifts step left by 2; (step & 0x18c) ^ step clears those bits of step.
            key = (step << (ch & 0x1f)) - (step & 0x18c ^ (step | step));
            // Same 0x20..0x5f mapping as encodePrintable.
            builder.append((char) (((Integer.rotateLeft(acc, 21) + mix ^ key) & 0x3f) + 32));
        }
        return builder.toString();
    }

    // int[] -> int: last index whose transform equals the target, or -1
    public int locateMatchIndex(int[] values, int target) {
        // Returns the last index among the first 32 whose derived value equals target, or -1.
        int mix = state ^ target;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 587486120;
        int spread = reverseBytes ^ 0x230453a8;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int[] pair = {acc - mix, (spread + spread) * 529};
            for (int part = 0; part < 2; part++) {
                int element = pair[part];
            }
            // step ties the element into the chain as mix - (acc + value).
            int step = mix - (acc + value);
            spread = (acc | step) ^ acc & 0x159;
            mix = step - Integer.rotateLeft(step, state & 0x1f);
            // The low two bits of bitCount(spread) ^ acc pick one update: 0 and 1 change mix, 2
            // changes spread, 3 changes acc.
            int selector = (Integer.bitCount(spread) ^ acc) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        if (selector != 3) {
                            acc ^= (spread >> (value & 0x1f)) + Integer.rotateRight(mix, state & 0x1f);
                        } else {
                            acc = (mix ^ mix) - spread * spread;
                        }
                    } else {
                        spread = (state + acc) * 967 - (spread ^ Integer.bitCount(spread));
                    }
                } else {
                    mix += acc << (value & 0x1f) ^ state * acc;
                }
            } else {
                mix += spread;
            }
            // Precedence: (rotateLeft(acc, 21) - spread) ^ mix is compared with target.
            if ((Integer.rotateLeft(acc, 21) - spread ^ mix) == target) {
                found = index;
            }
        }
        return found;
    }

    // long[] -> long: fold the longs into one value
    public long foldLongsBranching(long[] values) {
        // Folds up to 32 longs into one long like foldLongs, with branches on the sign and
        // rotation of acc.
        int key = this.state;
        int reverseBytes = Integer.reverseBytes(key);
        int acc = 587486081;
        int mix = reverseBytes ^ 0x23045381;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            int folded = (int) (value ^ value >>> 32);
            int shift = mix & 0x1f;
            int step = key + (mix << shift ^ mix >> (folded & 0x1f));
            int rounds = 2;
            do {
                // acc >>> shift > acc holds exactly when acc is negative and shift is non-zero:
                // the unsigned shift then gives a non-negative value, while for non-negative acc
                // it can only shrink or stay equal.
                if (acc >>> shift > acc) {
                    acc += step * acc ^ step - step;
                } else {
                    // Precedence: step = (step - rounds) ^ (mix >>> (state & 0x1f)).
                    step = step - rounds ^ mix >>> (this.state & 0x1f);
                }
            } while (--rounds > 0);
            int spread = step - (((acc | acc) ^ acc & 0x2b2) - (Integer.highestOneBit(acc) ^ step));
            int next;
            // Signed comparison, so any rotation that lands negative takes the first branch.
            if (Integer.rotateRight(acc, acc & 0x1f) < 29) {
                next = mix ^ Integer.lowestOneBit(spread) ^ acc - folded + (spread ^ Integer.reverseBytes(acc));
            } else {
                next = mix - (folded + acc - spread * mix);
            }
            // Precedence: (next | next) ^ (next & 0x82) is next with the 0x82 bits cleared.
            key = ((next | next) ^ next & 0x82) + (next ^ next);
            int stateCopy = this.state;
            mix = next ^ (stateCopy ^ acc ^ key + stateCopy);
        }
        // Packs the mixed word high and acc unsigned low, as foldLongs does.
        return (long) (Integer.rotateLeft(acc, 1) + mix ^ key) << 32 ^ acc & 0xffffffffL;
    }

    // int[] -> int[]: transformed values, then sorted with a selection sort
    public int[] selectionSort(int[] values, boolean descending) {
        // First derives one int per input element from a chain over key, acc and mix, then sorts
        // those derived values in place, so positions in the result reflect sort order rather than
        // input order.
        int key = this.state;
        int reverseBytes = Integer.reverseBytes(key);
        int acc = 587486471;
        int mix = reverseBytes ^ 0x23045507;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // mix -= acc * mix per element, with wrapping multiplication.
            mix -= acc * mix;
            // Three rounds feeding state and mix into acc, then round and acc into key.
            for (int round = 0; round < 3; round++) {
                int stateCopy = this.state;
                acc += acc - stateCopy + (Integer.reverseBytes(stateCopy) ^ mix);
                key = (key + round) * 733 + (key + acc) * 707;
            }
            int stateCopy = this.state;
            int selector = mix * stateCopy & 3;
            if (selector != 0) {
                if (selector != 1) {
                    int delta;
                    if (selector != 2) {
                        if (selector != 3) {
                            acc ^= mix >>> (stateCopy & 0x1f);
                        } else {
                            delta = mix - value + (key ^ mix);
                            mix ^= delta;
                        }
                    } else {
                        delta = mix ^ stateCopy;
                        mix ^= delta;
                    }
                } else {
                    mix += (mix << (mix & 0x1f)) - (mix >>> (acc & 0x1f));
                }
            } else {
                // Precedence: mix -= highestOneBit(value) ^ key ^ (key >>> (state & 0x1f)).
                mix -= Integer.highestOneBit(value) ^ key ^ key >>> (this.state & 0x1f);
            }
            acc = acc ^ mix >> (this.state & 0x1f) ^ ((mix | mix) ^ mix & 0x318) - Integer.rotateRight(key, mix & 0x1f);
            result[index] = Integer.rotateLeft(acc, 10) + mix ^ key;
        }
        // For each start, scans the rest for the smallest (largest when descending) and swaps it
        // in: [3, 1, 2] ascending becomes [1, 3, 2] then [1, 2, 3]; when best == start the element
        // swaps with itself.
        for (int start = 0; start < count; start++) {
            int best = start;
            for (int candidate = start + 1; candidate < count; candidate++) {
                // The strict comparison keeps the first-found extreme when values tie.
                if (descending ? result[candidate] > result[best] : result[candidate] < result[best]) {
                    best = candidate;
                }
            }
            int swap = result[start];
            result[start] = result[best];
            result[best] = swap;
        }
        return result;
    }

    // int[] -> long[]: running xor of per-element longs
    public long[] xorRunningLongs(int[] values) {
        // Each element yields one packed long and result[i] is the xor of the longs for elements
        // 0..i, so result[i] ^ result[i - 1] recovers element i's long.
        int key = this.state;
        int bitCount = Integer.bitCount(key);
        int acc = 587486387;
        int mix = bitCount ^ 0x230454b3;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] result = new long[count];
        long running = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            key = (this.state ^ acc) - (key + acc);
            int sum = mix + value;
            // sum != value holds exactly when mix is non-zero, since sum is mix + value with
            // wrapping.
            if (sum != value) {
                acc -= (key >> (key & 0x1f)) + (mix - key);
                mix += mix * mix - sum;
            } else {
                key -= Integer.lowestOneBit(key) ^ mix ^ acc * value;
            }
            // value is xored into mix after the branch, so it shapes the selector below.
            mix ^= value;
            int selector = Integer.rotateRight(acc, mix & 0x1f) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    acc -= ((key | mix) ^ key & 0x6a) - ((value | acc) ^ acc & 0x11a);
                } else {
                    acc += key + mix ^ mix * key;
                }
            } else {
                mix = mix ^ key ^ key - this.state;
            }
            int shift = key & 0x1f;
            acc += Integer.rotateLeft(acc, shift) + (acc >>> shift);
            // Precedence: ((long) ((rotateLeft(acc, 19) + mix) ^ key) << 32) ^ (acc &
            // 0xffffffffL), the mixed word high and acc low.
            running ^= (long) (Integer.rotateLeft(acc, 19) + mix ^ key) << 32 ^ acc & 0xffffffffL;
            result[index] = running;
        }
        return result;
    }

    // int -> int: mixing with a rare special case
    public int foldInt(int input) {
        // Depends on input and state only.
        int mix = this.state ^ input;
        int acc = Integer.bitCount(mix) ^ 0x23045408;
        int key = this.state;
        int sum = acc + (mix * key + mix * key);
        int spread;
        // Only an exact match of sum with this constant takes the first branch, which recomputes
        // spread and sum differently.
        if (-451691088 == sum) {
            spread = 587486216 + (key * mix + mix * mix);
            sum = spread ^ input;
        } else {
            spread = 0x23045408 ^ mix - key - Integer.rotateLeft(mix, input & 0x1f);
        }
        // Selectors 1 and 2 change sum in different ways; 0 and 3 leave it.
        int selector = (Integer.reverse(mix) ^ sum) & 3;
        if (selector != 1) {
            if (selector == 2) {
                sum -= Integer.rotateRight(sum, spread & 0x1f) ^ ((this.state | sum) ^ sum & 0x1b5);
            }
        } else {
            sum ^= (mix + sum) * 851 ^ spread - sum;
        }
        // Precedence: input ^ sum ^ ((spread + sum) * 195) ^ sum.
        int result = input ^ sum ^ (spread + sum) * 195 ^ sum;
        // Precedence: result ^ (((result | spread) ^ (result & 0x372)) ^ rotateLeft(spread, 8)).
        return result ^ ((result | spread) ^ result & 0x372 ^ Integer.rotateLeft(spread, 8));
    }

    // int[] -> int[]: element-wise transform
    public int[] hashIntsSquared(int[] values) {
        // key, acc and mix are carried from one element to the next.
        int key = this.state;
        int bitCount = Integer.bitCount(key);
        int acc = 587485884;
        int mix = bitCount ^ 0x230452bc;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // acc -= acc * acc with wrapping; acc = 2 becomes -2.
            acc -= acc * acc;
            int spread = mix ^ mix * acc + (key ^ key);
            int step = spread + (acc * spread + (Integer.reverseBytes(acc) ^ spread));
            for (int round = 0; round < 3; round++) {
                // Precedence: step = (step - ((step | acc) ^ (step & 0x5c))) ^ (acc >> round).
                step = step - ((step | acc) ^ step & 0x5c) ^ acc >> (round & 0x1f);
            }
            mix = step - (step + key);
            int rounds = 4;
            // Four rounds with rounds 3 down to 0 inside the body; acc - rounds < 11 is a signed
            // test.
            while (rounds-- > 0) {
                if (acc - rounds < 11) {
                    acc -= this.state + acc - ((mix | mix) ^ mix & 0x1d9);
                } else {
                    int stateCopy = this.state;
                    key = Integer.highestOneBit(stateCopy) ^ mix ^ mix << (stateCopy & 0x1f);
                }
            }
            key += key ^ key;
            // Precedence: (rotateLeft(acc, 24) - mix) ^ key.
            result[index] = Integer.rotateLeft(acc, 24) - mix ^ key;
        }
        return result;
    }

    // Byte array scramble keyed by a salt
    public byte[] scrambleBytesRotated(byte[] data, int salt) {
        // acc, mix and spread carry between bytes, and each byte enters only through value & 0x1f
        // as a rotate distance, so bytes -1 and 31 both rotate mix by 31.
        int mix = salt ^ state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 587486379;
        int spread = reverseBytes ^ 0x230454ab;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] result = new byte[count];
        for (int index = 0; index < count; index++) {
            byte value = data[index];
            int sum = acc + mix;
            for (int round = 0; round < 4; round++) {
                spread ^= sum * 415;
            }
            int step = spread - (spread ^ mix);
            acc = state * mix ^ Integer.rotateRight(mix, value & 0x1f);
            spread = step ^ (Integer.lowestOneBit(state) ^ acc) + (Integer.highestOneBit(mix) ^ step);
            // Precedence: (rotateLeft(acc, 13) + spread) ^ mix, and the cast keeps the low byte.
            result[index] = (byte) (Integer.rotateLeft(acc, 13) + spread ^ mix);
        }
        return result;
    }

    // long[] (read backwards) -> long: fold the longs into one value
    public long foldLongsReversed(long[] values) {
        // Walks up to 32 longs from the last toward the first, chaining key and mix.
        int key = this.state;
        int mix = Integer.reverse(key) ^ 0x2304526b;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (int index = 0; index < count; index++) {
            long value = values[count - 1 - index];
            // Halves are xored into one int as in foldLongs; folded is used only in the update for
            // selectors 2 and 3.
            int folded = (int) (value ^ value >>> 32);
            int doubled = mix + mix;
            int base = key + (doubled * 409 - doubled);
            int step = base + ((0x2304526b | base) ^ 2 ^ 587485803 * mix);
            mix += (Integer.highestOneBit(step) ^ mix) - Integer.rotateLeft(step, mix & 0x1f);
            int spread = step ^ (587485803 + step) * 647;
            key = spread ^ ((mix | mix) ^ mix & 0x22e) + (mix >>> (spread & 0x1f));
            // Precedence: (587485803 - key) & 3.
            int selector = 587485803 - key & 3;
            if (selector != 0) {
                if (selector != 1) {
                    mix -= (folded + key) * 933;
                } else {
                    key += 587485803 << (key & 0x1f) ^ (mix ^ key);
                }
            } else {
                key = 587485803 + mix - (mix - this.state);
            }
        }
        // The high word comes from key and mix, while the low word is the constant alone and so
        // the same for every input.
        return (long) (Integer.rotateLeft(587485803, 4) ^ key ^ mix) << 32 ^ 587485803 & 0xffffffffL;
    }

    // int[] -> int[]: element-wise transform
    public int[] hashIntsHighBit(int[] values) {
        // Each value enters only through Integer.highestOneBit, so values with the same top bit,
        // such as 5 and 6, feed in identically at the same position.
        int key = this.state;
        int reverse = Integer.reverse(key);
        int acc = 587485763;
        int mix = reverse ^ 0x23045243;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // Precedence: step = (acc + (state + key) * 13) ^ highestOneBit(value).
            int step = acc + (this.state + key) * 13 ^ Integer.highestOneBit(value);
            int spread = key - ((Integer.highestOneBit(step) ^ key) + mix * mix);
            acc = step ^ (Integer.reverse(step) ^ mix);
            int next = spread + ((Integer.reverse(acc) ^ spread) + (spread + mix));
            mix -= Integer.rotateRight(next, this.state & 0x1f);
            // next ^ next is zero, so key becomes next.
            key = next ^ (next ^ next);
            result[index] = Integer.rotateLeft(acc, 13) - mix ^ key;
        }
        return result;
    }

    // int[] -> long[]: running difference of per-element longs
    public long[] subtractRunningLongs(int[] values) {
        // result[i] is zero minus the packed longs of elements 0..i with wrapping, so result[i -
        // 1] - result[i] gives element i's long.
        int key = this.state;
        int reverseBytes = Integer.reverseBytes(key);
        int acc = 587486223;
        int mix = reverseBytes ^ 0x2304540f;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] result = new long[count];
        long running = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int stateCopy = this.state;
            // Precedence: acc = mix + mix - ((acc - (acc + state) * 221) ^ key).
            acc = mix + mix - (acc - (acc + stateCopy) * 221 ^ key);
            key ^= stateCopy ^ mix;
            for (int round = 0; round < 3; round++) {
                // Three rounds using the same acc and mix, with key fed back into itself.
                key = acc * acc - (key - (mix << (mix & 0x1f)) + mix);
            }
            mix += Integer.reverse(acc) ^ acc ^ Integer.rotateRight(mix, this.state & 0x1f);
            // The mixed word goes high and acc unsigned low, joined by ^ because << and & bind
            // tighter.
            running -= (long) (Integer.rotateLeft(acc, 3) ^ key ^ mix) << 32 ^ acc & 0xffffffffL;
            result[index] = running;
        }
        return result;
    }

    // String -> List<String>: split the reversed string into chunks by a pseudo-random test
    public List<String> splitChunkList(String text) {
        // List-returning counterpart of splitChunks with its own chain: the same backward read of
        // at most 64 characters and the same bit-2 split test, so the parts join to the reversed
        // prefix.
        int key = this.state;
        int reverse = Integer.reverse(key);
        int acc = 587486159;
        int mix = reverse ^ 0x230453cf;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(limit - 1 - index);
            mix -= (acc | ch) ^ acc & 0x16e;
            int rounds = 4;
            while (rounds-- > 0) {
                // Four rounds multiplying by acc; if acc is 0, mix becomes 0.
                mix = (mix + (Integer.highestOneBit(ch) ^ key)) * acc;
            }
            // acc is mix rotated right by the character's low five bits.
            acc = Integer.rotateRight(mix, ch & 0x1f);
            builder = builder.append(ch);
            // A chunk ends when bit 2 of ((rotateLeft(acc, 25) - mix) ^ key) is clear.
            if (((Integer.rotateLeft(acc, 25) - mix ^ key) & 4) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Null or empty text gives an empty list.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    // Byte array scramble keyed by a salt
    public byte[] scrambleBytesChained(byte[] data, int salt) {
        // mix, acc and spread carry between bytes, so each output byte depends on all earlier
        // input bytes of the call.
        int mix = salt ^ this.state;
        int reverse = Integer.reverse(mix);
        int acc = 587486293;
        int spread = reverse ^ 0x23045455;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] result = new byte[count];
        for (int index = 0; index < count; index++) {
            // Precedence: step = mix ^ ((data[index] ^ acc) + ((spread | acc) ^ (spread &
            // 0x225))), with the byte sign-extended.
            int step = mix ^ (data[index] ^ acc) + ((spread | acc) ^ spread & 0x225);
            int key = this.state;
            mix = step + ((spread + key) * 289 + (step - key));
            acc ^= mix + mix;
            // spread grows by (2 * spread) * 313, that is, spread becomes spread * 627 in wrapping
            // arithmetic.
            spread += (spread + spread) * 313;
            int rounds = 3;
            do {
                if ((spread ^ spread) == rounds) {
                    acc -= Integer.rotateRight(spread, this.state & 0x1f) - spread * acc;
                } else {
                    spread ^= Integer.rotateLeft(spread, this.state & 0x1f) + (mix + rounds);
                }
            } while (--rounds > 0);
            // Keeps the low byte of (rotateLeft(acc, 28) + spread) ^ mix.
            result[index] = (byte) (Integer.rotateLeft(acc, 28) + spread ^ mix);
        }
        return result;
    }

    // String[] -> frequency map of trimmed strings with a hex suffix
    public Map<String, Integer> countSuffixedStrings(String[] values) {
        // Trimmed-label counting like countStrings with its own chain.
        int key = this.state;
        int reverseBytes = Integer.reverseBytes(key);
        int acc = 587486052;
        int mix = reverseBytes ^ 0x23045364;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String value = values[index];
            int hash;
            if (value == null) {
                hash = 0;
            } else {
                hash = value.hashCode();
            }
            int spread = acc - (mix - key);
            // key is recomputed from state and the carried mix for each element; spread was taken
            // from the old key just above.
            key = (this.state + mix) * 169;
            int rounds = 4;
            while (rounds-- > 0) {
                // Four rounds, rounds 3 down to 0; (key ^ rounds) >= 25 is signed, and the first
                // branch is where the string's hash enters key.
                if ((key ^ rounds) >= 25) {
                    key = key - hash + (mix - spread);
                } else {
                    spread -= (spread ^ spread) + Integer.rotateLeft(mix, key & 0x1f);
                }
            }
            acc = spread ^ (mix ^ key) + (hash ^ spread);
            for (int round = 0; round < 3; round++) {
                acc = mix << (mix & 0x1f);
            }
            String original = values[index];
            String label = (original == null ? "" : original.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 13) - mix ^ key) & 0x1f);
            Integer previous = counts.get(label);
            int occurrences = 1;
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            counts.put(label, occurrences);
        }
        return counts;
    }

    // String -> printable String (0x20..0x5f); depends only on the input length
    public String encodePrintableByLength(String text) {
        // The output length is min(length, 64); under the same state, "abc" and "xyz" produce the
        // same three characters.
        int key = this.state;
        int mix = Integer.bitCount(key) ^ 0x230454bb;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            text.charAt(index);
            int stateCopy = this.state;
            int step = mix - ((587486395 + stateCopy) * 875 ^ mix * 587486395);
            // Signed comparison of the wrapped product key * state with step.
            if (key * stateCopy > step) {
                step = Integer.rotateRight(587486395, stateCopy & 0x1f);
            } else {
                // Precedence: key ^= (step - state) ^ (reverseBytes(1) ^ 0x230454bb).
                key ^= step - stateCopy ^ (Integer.reverseBytes(1) ^ 0x230454bb);
            }
            mix = (step + this.state * key ^ Integer.reverseBytes(587486395)) - (587486395 - key);
            // Same 0x20..0x5f mapping; the rotated constant is the same each step, so variation
            // comes from mix and key.
            builder.append((char) (((Integer.rotateLeft(587486395, 24) + mix ^ key) & 0x3f) + 32));
        }
        return builder.toString();
    }

    // int[][] -> long: fold up to 16x16 cells into one value
    public long hashMatrix(int[][] rows) {
        // Folds up to 16 rows of up to 16 cells each, row by row, into one long; null rows are
        // skipped and rows may differ in length.
        int key = this.state;
        int mix = Integer.reverse(key) ^ 0x2304555f;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                int limit = Math.min(cells.length, 16);
                for (int column = 0; column < limit; column++) {
                    // rows[row][column] is the same element as cells[column].
                    int value = rows[row][column];
                    int rounds = 3;
                    // Three rounds, rounds 3, 2, 1, advancing key and mix before the cell is mixed
                    // in.
                    do {
                        key += (0x2304555f ^ mix) - (587486559 + mix);
                        // Precedence: mix -= (key - rounds) ^ rotateRight(587486559, state &
                        // 0x1f).
                        mix -= key - rounds ^ Integer.rotateRight(587486559, this.state & 0x1f);
                    } while (--rounds > 0);
                    int[] parts = new int[3];
                    int offset = 587486559 + value;
                    int step = mix - ((587486559 + key) * 735 + offset);
                    key ^= offset;
                    int spread = (step + key) * 601;
                    mix = spread ^ (key + spread) * 679 + ((value | spread) ^ spread & 0xac);
                    parts[0] = 0x2304555f ^ key;
                    parts[1] = mix - key;
                    parts[2] = this.state * mix;
                    // key is reduced by the three parts in order; parts[1] and parts[2] use the
                    // new mix.
                    for (int part = 0; part < 3; part++) {
                        key -= parts[part];
                    }
                }
            }
        }
        // The low word is the constant alone; only the high word reflects the cells.
        return (long) (Integer.rotateLeft(587486559, 19) + mix ^ key) << 32 ^ 587486559 & 0xffffffffL;
    }

    // String[] -> frequency map of trimmed strings with a hex suffix
    public Map<String, Integer> countKeyedStrings(String[] values) {
        // Trimmed-label counting like countStrings with its own chain.
        int key = this.state;
        int bitCount = Integer.bitCount(key);
        int acc = 587486388;
        int mix = bitCount ^ 0x230454b4;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String value = values[index];
            int hash;
            if (value == null) {
                hash = 0;
            } else {
                hash = value.hashCode();
            }
            int spread = acc ^ Integer.rotateLeft(key, acc & 0x1f) - (key + hash) * 991;
            mix -= key >>> (mix & 0x1f);
            key ^= (key | hash) ^ key & 0xd4;
            // With wrapping, the condition is false, taking the second branch, when hash is 0 (a
            // null or empty element) or key is 1.
            if (key * hash != hash) {
                key = mix << (this.state & 0x1f);
            } else {
                spread ^= (spread + mix) * 301 + ((key | key) ^ key & 0x112);
            }
            // Three rotate distances computed up front from key and spread.
            int[] parts = {(key | key) ^ key & 0x2d0, Integer.rotateRight(spread, key & 0x1f), Integer.bitCount(key) ^ spread};
            for (int part = 0; part < 3; part++) {
                mix = Integer.rotateLeft(key, parts[part] & 0x1f);
            }
            acc = spread - ((mix | spread) ^ mix & 0x79);
            String original = values[index];
            String trimmed = original == null ? "" : original.trim();
            int occurrences = 1;
            // The suffix is 0..1f from ((rotateLeft(acc, 1) - mix) ^ key) & 0x1f.
            String label = trimmed + Integer.toHexString((Integer.rotateLeft(acc, 1) - mix ^ key) & 0x1f);
            Integer previous = counts.get(label);
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            counts.put(label, occurrences);
        }
        return counts;
    }

    // int[] -> int: last index whose transform equals the target, or -1
    public int findMatchIndex(int[] values, int target) {
        // Last matching index among the first 32, or -1.
        int mix = this.state ^ target;
        int bitCount = Integer.bitCount(mix);
        int acc = 587486440;
        int spread = bitCount ^ 0x230454e8;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // The parts are built from spread, mix and acc as they stand before the updates below.
            int[] parts = new int[3];
            int sum = spread + mix;
            parts[0] = sum * 455;
            parts[1] = mix << (this.state & 0x1f);
            parts[2] = (acc + spread) * 69;
            for (int part = 0; part < 3; part++) {
                // Precedence: acc -= (acc & 0x36b) ^ (parts[part] | acc).
                acc -= acc & 0x36b ^ (parts[part] | acc);
            }
            int shift = value & 0x1f;
            // value's low five bits rotate spread, whose low two bits pick one of four updates.
            int selector = Integer.rotateLeft(spread, shift) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        mix ^= (spread + spread) * 345;
                    } else {
                        acc ^= sum * 255 + Integer.rotateLeft(spread, shift);
                    }
                } else {
                    mix = mix + mix + (spread + spread);
                }
            } else {
                acc = spread >>> shift;
            }
            // mix is rescaled by state after each element as (mix + state) * 339.
            int key = this.state;
            mix = (mix + key) * 339;
            acc += (acc >>> (key & 0x1f)) - (spread ^ Integer.lowestOneBit(spread));
            spread = (acc | value) ^ acc & 0x157;
            // Precedence: (rotateLeft(acc, 31) - spread) ^ mix is compared with target.
            if ((Integer.rotateLeft(acc, 31) - spread ^ mix) == target) {
                found = index;
            }
        }
        return found;
    }

    // int[] -> int[]: transformed values, then sorted with an insertion sort
    public int[] insertionSort(int[] values, boolean descending) {
        // Derives one int per element, then sorts those derived values in place.
        int key = this.state;
        int reverse = Integer.reverse(key);
        int acc = 587486495;
        int mix = reverse ^ 0x2304551f;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int rounds = 2;
            do {
                // acc ^ acc is zero, so this tests whether mix is zero or negative.
                if ((acc ^ acc) >= mix) {
                    key -= Integer.rotateLeft(acc, acc & 0x1f) + (acc - mix);
                } else {
                    key += Integer.bitCount(acc) ^ mix ^ key + acc;
                }
            } while (--rounds > 0);
            int shift = value & 0x1f;
            Integer.rotateRight(acc + (((acc | value) ^ acc & 0x26b) + (mix >>> shift)), shift);
            acc = key + key;
            // The low two bits of key * mix choose one update: 0 and 2 change mix, 1 changes key,
            // 3 changes acc.
            int selector = key * mix & 3;
            int delta;
            if (selector != 0) {
                if (selector == 1) {
                    key = key & 0x261 ^ (key | acc);
                } else if (selector != 2) {
                    if (selector != 3) {
                        acc ^= value + acc;
                    } else {
                        // Precedence: acc -= (key - state) ^ (mix >> shift).
                        acc -= key - this.state ^ mix >> shift;
                    }
                } else {
                    delta = (this.state | key) ^ key & 0x97;
                    mix ^= delta;
                }
            } else {
                delta = key >> shift;
                mix ^= delta;
            }
            key -= (acc + mix) * 583 + Integer.rotateLeft(key, shift);
            result[index] = Integer.rotateLeft(acc, 27) - mix ^ key;
        }
        // Shifts larger items (smaller when descending) one slot right, then drops current in: [5,
        // 2, 4] ascending becomes [2, 5, 4] then [2, 4, 5].
        for (int index = 1; index < count; index++) {
            int current = result[index];
            int position;
            // The strict comparison stops at an equal value, so equal values keep their relative
            // order.
            for (position = index - 1; position >= 0 && (descending ? result[position] < current : result[position] > current); position--) {
                result[position + 1] = result[position];
            }
            // The loop leaves position one slot before the insertion point, at -1 when current
            // belongs at the front.
            position++;
            result[position] = current;
        }
        return result;
    }

    // double[] -> double[]: scale each value by a factor derived from its bit pattern
    public double[] scaleDoubles(double[] values) {
        // Scales each of up to 32 doubles by a positive factor from state and the low 32 bits of
        // its IEEE 754 pattern, chained across elements.
        int key = this.state;
        int bitCount = Integer.bitCount(key);
        int acc = 587486477;
        int mix = bitCount ^ 0x2304550d;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (int index = 0; index < count; index++) {
            // The cast keeps only the low 32 bits of the long bit pattern; for 1.0 those bits are
            // all zero.
            int bits = (int) Double.doubleToLongBits(values[index]);
            for (int round = 0; round < 4; round++) {
                key ^= (this.state + acc) * 803;
                mix += (key | acc) ^ key & 0x254 ^ acc >> (round & 0x1f);
            }
            int spread = mix - (key - mix);
            acc += ((spread | key) ^ spread & 0xf7) + (Integer.reverseBytes(this.state) ^ spread);
            key += bits * acc ^ (spread + bits) * 729;
            mix = spread - (this.state + spread) * 159;
            // The numerator ((rotateLeft(acc, 4) ^ key ^ mix) & 0x7f) + 1 is 1..128 and the
            // divisor |mix| + 1 is at least 1; casting mix to double before Math.abs keeps
            // Integer.MIN_VALUE positive. The factor is positive, so signs, zeros, infinities and
            // NaN keep their kind; numerator 128 with mix = -1 multiplies by 64.
            result[index] = values[index] * (((Integer.rotateLeft(acc, 4) ^ key ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    // Two ints -> int: combine with asymmetric ops
    public int combineInts(int first, int second) {
        // Depends on first, second and state; first also enters alone in acc and tail, so swapping
        // the arguments can change the result.
        int mix = second ^ first ^ state;
        int swapped = Integer.reverseBytes(mix) ^ 0x230455a2;
        int sum = swapped + mix;
        // base = mix - sum * 310 in wrapping arithmetic.
        int base = mix - (sum * 309 + sum);
        int shift = base & 0x1f;
        int spread = swapped ^ Integer.rotateRight(swapped, shift) - (Integer.highestOneBit(state) ^ swapped);
        int acc = 587486626 - ((spread | first) ^ spread & 0xc7 ^ (base ^ first));
        int selector = (spread + spread) * 377 & 3;
        int delta;
        if (selector != 0) {
            int rotated;
            int subtrahend;
            if (selector != 1) {
                rotated = Integer.rotateLeft(acc, shift);
                subtrahend = (acc | acc) ^ acc & 0x2a5;
            } else {
                rotated = (base + acc) * 679;
                subtrahend = state + spread;
            }
            // Selectors 2 and 3 share the rotation branch and 1 uses the product form; both
            // produce delta by subtraction.
            delta = rotated - subtrahend;
        } else {
            base = base & 0x3e2 ^ (base | acc);
            delta = Integer.reverseBytes(spread) ^ acc;
        }
        // Precedence: tail = (acc - first) ^ spread.
        int tail = acc - first ^ spread;
        int result = base - delta - ((acc >> (tail & 0x1f)) + (Integer.highestOneBit(tail) ^ tail));
        Integer.bitCount(state);
        for (int round = 0; round < 2; round++) {
            result -= (acc | acc) ^ acc & 0x3b9;
        }
        // Precedence: result ^ (rotateLeft(acc, 6) + tail).
        return result ^ Integer.rotateLeft(acc, 6) + tail;
    }

    // Map -> Map: keys become prefix + key + hex suffix
    public Map<String, String> prefixKeys(Map<String, String> entries, String prefix) {
        // Same renaming contract as prefixKeysMixed with its own chain; key, acc and mix carry
        // between entries, so a name's suffix depends on the entries before it.
        int key = this.state;
        int reverse = Integer.reverse(key);
        int acc = 587486352;
        int mix = reverse ^ 0x23045490;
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
            for (int round = 0; round < 4; round++) {
                // Four rounds: key is rebuilt from acc, mix and the name hash, and acc then
                // absorbs it.
                key = acc - mix + acc * hashCode;
                acc += acc - this.state - (key ^ acc);
            }
            Integer.rotateRight(mix, this.state & 0x1f);
            Integer.bitCount(hashCode);
            for (int round = 0; round < 2; round++) {
                // Precedence: the xored term (key | key) ^ (key & 0xff) is key with its low byte
                // cleared.
                mix ^= (key | key) ^ key & 0xff;
            }
            int combined = key ^ mix + acc;
            mix = acc - this.state - (combined - hashCode);
            key = combined + ((mix | mix) ^ mix & 0x3d6);
            acc = acc + ((key ^ mix) - (mix ^ mix)) + key * mix;
            // The suffix is the full 32-bit value in unsigned hex, up to 8 digits.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 20) + mix ^ key),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    // int[] -> int[]: element-wise transform
    public int[] hashIntsConditional(int[] values) {
        // Element-wise transform chaining key, acc and mix; value enters through acc and the first
        // branch of the rounds below.
        int key = this.state;
        int reverse = Integer.reverse(key);
        int acc = 587486321;
        int mix = reverse ^ 0x23045471;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int stateCopy = this.state;
            int step = key ^ ((acc + stateCopy) * 909 ^ (mix + mix) * 131);
            // Precedence: ((mix | step) ^ (mix & 0x2d1)) >= mix, a signed test.
            if (((mix | step) ^ mix & 0x2d1) >= mix) {
                key = step - ((acc ^ acc - mix) * mix ^ (Integer.reverse(mix) ^ mix));
            } else {
                key = step ^ (stateCopy + step) * 427;
            }
            int shift = key & 0x1f;
            // mix ^ mix is zero, so acc = -(mix + value).
            acc = (mix ^ mix) - (mix + value);
            int rounds = 2;
            while (rounds-- > 0) {
                // key - key is zero, so the first branch runs when key is zero or negative.
                if (key - key >= key) {
                    mix += ((key | value) ^ key & 0x8a) + ((key | acc) ^ key & 0x2f6);
                } else {
                    acc -= Integer.rotateLeft(acc, shift);
                }
            }
            // Precedence: (rotateLeft(acc, 1) + mix) ^ key.
            result[index] = Integer.rotateLeft(acc, 1) + mix ^ key;
        }
        return result;
    }
}
