/*
 * Derives deterministic, scrambled values from the caller's inputs combined with the instance's
 * seed field: single ints, packed longs, lists of longs, bucket histograms, labelled counts,
 * transformed arrays, and scrambled or split strings. Each public method stands alone. It seeds a
 * few local int registers (state, acc, key, mixed) from seed and its input, stirs them once per
 * input element with shifts, rotations, multiplications and branches, and then folds them into its
 * result. Methods share no state besides seed, and none of them writes it, so calls may come in
 * any order and the same seed with the same input gives the same output. Null inputs act as empty;
 * strings are read up to 64 characters, arrays up to 32 elements, a matrix up to 16 by 16, and
 * generated lists hold up to 64 entries.
 */
package mixing;

import app.hash.MixHasher9;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines over ints, longs, strings and arrays,
 * all driven by a fixed seed.
 */
public final class Mixer {
    /**
     * Every method reads this field, directly or through a local copy, and none assigns it.
     * Because it is public and non-final, reassigning it between calls feeds into every later
     * result.
     */
    public int seed = 601025;

    private long baseValue;

    public Mixer() {
        baseValue = 301545283L;
    }

    /**
     * Scrambles one int with the seed. A first mix sets acc, key and state, a two-pass loop
     * adjusts them, and a four-way branch changes one register. A final rotation then combines all
     * three.
     */
    public int mixSingle(int input) {
        int mixed = input ^ this.seed;
        int bits = Integer.bitCount(mixed) ^ 0x11f9375e;
        int acc = mixed + (Integer.rotateRight(bits, this.seed & 0x1f) + Integer.rotateLeft(mixed, bits & 0x1f));
        int key = bits - (bits >> 30);
        int state = 301545310 + (((acc | acc) ^ acc & 0x2be) - (key - acc));
        int rounds = 2;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // key ^ key is zero, so the first pass (next = 1) takes the else branch and lowers
            // key. The second pass (next = 0) overwrites state with (seed + acc) * 517.
            if ((key ^ key) >= next) {
                state = (this.seed + acc) * 517;
            } else {
                key -= (state >>> (acc & 0x1f)) + (this.seed ^ acc);
            }
            rounds = next;
        }
        // The low two bits of state * key pick the update: cases 0 and 1 rewrite acc, while cases
        // 2 and 3 rewrite state.
        int branch = state * key & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    state = Integer.reverse(this.seed) ^ key;
                } else {
                    state -= acc + key - (Integer.bitCount(this.seed) ^ key);
                }
            } else {
                acc = Integer.rotateLeft(state, key & 0x1f);
            }
        } else {
            acc ^= key * key + (state << (state & 0x1f));
        }
        int seedValue = this.seed;
        return acc ^ Integer.rotateLeft(state ^ state * seedValue - (state << (seedValue & 0x1f)), 9) - key;
    }

    /**
     * Builds a 14-slot histogram from up to 64 characters. Each character advances the registers
     * and then adds a weight of 1 to 4 to one slot chosen from them. Null or empty text returns 14
     * zeros. For n characters the slots sum to between n and 4n, so "abc" gives a total from 3 to
     * 12.
     */
    public int[] charBuckets(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 301545779;
        int key = reverse ^ 0x11f93933;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        int[] buckets = new int[14];
        for (int index = 0; index < count; index++) {
            char ch = text.charAt(index);
            int doubled = key + key;
            int sum = state + key + doubled;
            int mix = key + acc ^ doubled;
            state = sum - ((mix ^ ch) + mix * sum);
            // Rotating state by the character's low five bits and comparing it, signed, against
            // acc decides whether mix folds into acc or acc folds into state.
            if (Integer.rotateLeft(state, ch & 0x1f) < acc) {
                mix += this.seed + acc ^ Integer.rotateRight(mix, state & 0x1f);
                acc ^= this.seed ^ mix;
            } else {
                state ^= Integer.bitCount(state) ^ acc;
            }
            key = (mix ^ mix) - mix * mix;
            // Masking with 0x7fffffff clears the sign bit before % 14, so the slot index stays in
            // 0..13 even when the mix is negative.
            buckets[((Integer.rotateLeft(acc, 23) - key ^ state) & 0x7fffffff) % 14] += (key & 3) + 1;
        }
        return buckets;
    }

    /**
     * Combines two ints and the seed into one. Because first also enters directly in branches 0
     * and 3, swapping the arguments can change the result.
     */
    public int mixPair(int first, int second) {
        int mixed = second ^ first ^ seed;
        int reverse = Integer.reverse(mixed);
        int acc = 301545966;
        int key = reverse ^ 0x11f939ee;
        // lowestOneBit(key) is 0 or a single power of two, and the constant ends in binary 10. So
        // branch is 3 when key is odd, 0 when key's lowest set bit is 2, and 2 otherwise.
        int branch = (Integer.lowestOneBit(key) ^ 0x11f939ee) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        acc = 0x11f939ee ^ (seed ^ 0x11f939ee) + mixed * key;
                    } else {
                        key = mixed * first ^ (Integer.highestOneBit(first) ^ 0x11f939ee);
                    }
                } else {
                    acc = mixed ^ key;
                }
            }
        } else {
            acc = 301545966 - Integer.rotateLeft(mixed, first & 0x1f);
        }
        Integer.rotateLeft(acc, seed & 0x1f);
        int diff = acc - key;
        int mix = diff - acc ^ acc;
        int result = diff - ((mix | key) ^ mix & 0x80);
        return result + (((seed | key) ^ key & 0x4a) + (result >>> (mix & 0x1f))) ^ Integer.rotateLeft(mix, 1) - key;
    }

    /**
     * Sorts up to 32 values into lists keyed 0..14 and returns them in a TreeMap, so iteration
     * runs by ascending bucket. Within a list, values keep their input order, duplicates included.
     * Each stored entry is value ^ seed rather than the raw value; XORing with seed again recovers
     * the input. With the default seed, 0 is stored as 601025.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int state = this.seed;
        int acc = Integer.reverse(state) ^ 0x11f93af8;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        int index = 0;
        while (index < count) {
            int value = values[index];
            int mix = state + (Integer.lowestOneBit(state) ^ acc ^ acc - acc);
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (this.seed + mix == 30) {
                    mix += Integer.rotateRight(acc, mix & 0x1f) - Integer.rotateRight(acc, value & 0x1f);
                } else {
                    acc ^= acc >>> (next & 0x1f);
                }
                rounds = next;
            }
            // acc is reset to seed here, so the bucket and the stored value depend only on seed
            // and value. Equal inputs therefore always land in the same list.
            acc = this.seed;
            // Addition binds tighter than &, so the sum of the rotated constant, seed and value is
            // masked non-negative before % 15, giving keys 0..14.
            int bucket = (Integer.rotateLeft(301546232, 28) + acc + value & 0x7fffffff) % 15;
            // Lists are created on a bucket's first hit. The map never holds an empty list, and
            // null or empty input returns an empty map.
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(value ^ acc);
            index++;
            state = 0;
        }
        return groups;
    }

    /**
     * Produces min(64, max(0, count)) packed longs, so a negative count yields an empty list and
     * 100 yields 64. count also seeds mixed, so a shorter list need not be a prefix of a longer
     * one.
     */
    public List<Long> generateLongs(int count) {
        int mixed = this.seed ^ count;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 301546116;
        int key = reverseBytes ^ 0x11f93a84;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            int seedValue = this.seed;
            acc = (mixed + seedValue) * 919 - (acc + index) * 871;
            key += seedValue + key;
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // XORing mixed on both sides cancels it, so this sets mixed to
                // Integer.reverse(key). key is fixed inside the loop, so after the four passes acc
                // is reverse(key) * 537, from the last pass where next is 0.
                mixed ^= Integer.reverse(key) ^ mixed;
                acc = (mixed + next) * 537;
                rounds = next;
            }
            int laterSeed = this.seed;
            mixed = mixed - (key + mixed) + ((acc << (laterSeed & 0x1f)) - (laterSeed + key) * 463);
            // Precedence makes this (high << 32) ^ (acc & 0xffffffffL). The mask stops acc's sign
            // extension from flipping the high word, so the low 32 bits are exactly acc and the
            // high 32 bits are the rotated mix.
            list.add((long) (Integer.rotateLeft(acc, 30) + key ^ mixed) << 32 ^ acc & 0xffffffffL);
        }
        return list;
    }

    /**
     * Maps the first 64 characters, read from last to first, to a string of the same length whose
     * characters lie in 32..95 (space to underscore). Each output character depends on the
     * registers carried over from every earlier character in that reversed order.
     */
    public String scrambleString(String text) {
        int state = this.seed;
        int acc = 0x11f938a1 ^ Integer.bitCount(state);
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < count; index++) {
            // count - 1 - index walks the kept prefix backwards. For a 70-character text the
            // output starts from the character at index 63, not from the true last one.
            char ch = text.charAt(count - 1 - index);
            int shifted = acc >>> (state & 0x1f);
            int mix = shifted ^ acc + shifted - (state << (acc & 0x1f));
            // When state * ch equals mix, acc absorbs state; otherwise state is rebuilt from acc,
            // mix and the character.
            if (state * ch != mix) {
                int step = state - ((acc >> (mix & 0x1f)) + ((acc | ch) ^ acc & 0x1e8));
                state = step - Integer.rotateLeft(acc, step & 0x1f);
            } else {
                acc += state;
            }
            state -= (ch + acc) * 599 + (state + acc) * 795;
            // The six-bit mask gives 0..63, and adding 32 keeps each output character printable.
            builder.append((char) (((Integer.rotateLeft(mix, 27) ^ state ^ acc) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Passes the value through MixHasher9.mixScalar first, then applies a seed-driven finish. The
     * do-while body runs exactly twice (rounds 2, then 1). Each pass either adds seed ^ acc to acc
     * or replaces acc with a rotation of itself XORed with (bits + key) * 251.
     */
    public int finalizeInt(int value) {
        int base = new MixHasher9().mixScalar(value);
        int mixed = this.seed ^ base;
        int bits = Integer.bitCount(mixed) ^ 0x11f93999;
        int acc = 301545881 + (301545881 - base ^ Integer.rotateLeft(mixed, 25));
        int key = mixed - acc * acc;
        int rounds = 2;
        do {
            if (((key | rounds) ^ key & 0x190) == rounds) {
                acc += this.seed ^ acc;
            } else {
                acc = Integer.rotateLeft(acc, acc & 0x1f) ^ (bits + key) * 251;
            }
        } while (--rounds > 0);
        // key is adjusted only when bits - key equals acc; otherwise it passes through unchanged.
        int adjusted = bits - key == acc ? key - (Integer.highestOneBit(key) ^ acc) : key;
        int seedValue = this.seed;
        int sum = acc + seedValue;
        return Integer.rotateLeft(acc, 13) ^ adjusted - (sum - seedValue) ^ sum;
    }

    /**
     * Counts up to 32 items under derived labels. Each label is the trimmed item (empty for null)
     * followed by one or two lowercase hex digits from a five-bit mix, so "ab" might become
     * "ab1c". The LinkedHashMap keeps first-seen order, and the counts sum to the number of items
     * read.
     */
    public Map<String, Integer> countStrings(String[] items) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 301545963;
        int key = reverse ^ 0x11f939eb;
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String item = items[index];
            int hash;
            // A null item hashes as 0 and is labelled by its hex suffix alone, so it is still
            // counted.
            if (item == null) {
                hash = 0;
            } else {
                hash = item.hashCode();
            }
            int shift = hash & 0x1f;
            acc ^= state - hash ^ state >>> shift;
            state = Integer.rotateRight(key, shift);
            int mix = key + this.seed ^ Integer.rotateRight(acc, shift);
            int rounds = 2;
            // The body runs twice, for rounds 2 and then 1.
            do {
                mix = mix + (mix >> (mix & 0x1f)) + (state + rounds) * 993;
            } while (--rounds > 0);
            key = mix - (hash * acc ^ acc + acc);
            String current = items[index];
            // The suffix depends on the running acc, key and state, so equal items at different
            // positions can get different labels and be counted separately.
            String label = (current == null ? "" : current.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 5) - key ^ state) & 0x1f);
            Integer previous = counts.get(label);
            int total = 1;
            if (previous != null) {
                total = 1 + previous;
            }
            counts.put(label, total);
        }
        return counts;
    }

    /**
     * Clamps and packs like generateLongs. Here each entry's mix is rebuilt three times from acc
     * and a fixed shift, then multiplied by index. At index 0, step is therefore just
     * rotateRight(mixed, 0) = mixed.
     */
    public List<Long> generateSequence(int count) {
        int mixed = seed ^ count;
        int reverse = Integer.reverse(mixed);
        int acc = 301545287;
        int key = reverse ^ 0x11f93747;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            int shift = acc & 0x1f;
            int mix = key + (Integer.rotateLeft(acc, shift) - (acc + key));
            Integer.bitCount(index);
            for (int round = 0; round < 3; round++) {
                mix += Integer.rotateLeft(acc, shift) + (mix - acc);
            }
            int indexShift = index & 0x1f;
            int step = mix * index + Integer.rotateRight(mixed, indexShift);
            key = (mix >>> indexShift) + (step - mix);
            acc = step ^ (Integer.lowestOneBit(step) ^ mixed);
            list.add((long) (Integer.rotateLeft(acc, 4) + key ^ mixed) << 32 ^ acc & 0xffffffffL);
        }
        return list;
    }

    /**
     * Returns a new array of min(length, 32) ints, empty for null. Each output depends on its own
     * input and, through state and acc, on every earlier one, so changing values[0] can change
     * every result.
     */
    public int[] transformInts(int[] values) {
        int state = this.seed;
        Integer.reverse(state);
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        int acc = 301546024;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int mix = (this.seed ^ state) - Integer.rotateRight(acc, acc & 0x1f);
            int sum = acc + this.seed * state ^ value;
            int key = Integer.rotateRight(sum, mix & 0x1f) ^ ((sum | state) ^ sum & 0x1da);
            for (int round = 0; round < 3; round++) {
                // The shift amount is state's own low five bits, so it changes from pass to pass.
                state ^= (state >>> (state & 0x1f)) + (key + sum) * 523;
            }
            acc = sum - (state - sum);
            result[index] = state ^ Integer.rotateLeft(acc, 4) - key;
        }
        return result;
    }

    /**
     * Folds two ints and the seed into one through a four-way branch and a four-round loop. first
     * also sets the shift used both here and in the final rotation, so swapping the arguments can
     * change the result.
     */
    public int combinePair(int first, int second) {
        int mixed = second ^ first ^ this.seed;
        int reverse = Integer.reverse(mixed);
        int acc = 301545365;
        int key = reverse ^ 0x11f93795;
        int shift = first & 0x1f;
        int state = mixed ^ (key + key) * 207 + Integer.rotateRight(key, shift);
        // key ^ key is zero, so total starts equal to key.
        int total = key + (key ^ key);
        // The branch comes from the low two bits of state XORed with its byte-reversed form.
        int branch = (Integer.reverseBytes(state) ^ state) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        state -= (this.seed ^ state) - (0x11f93795 ^ state);
                    } else {
                        state += state - this.seed;
                    }
                } else {
                    int branchSeed = this.seed;
                    acc = total - branchSeed + state * branchSeed;
                }
            } else {
                total -= (state + total) * 83;
            }
        } else {
            acc = 301545365 - (total * state + (301545365 + state));
        }
        int product = (state + acc) * 703;
        int seedValue = this.seed;
        int mix = state ^ product + (acc - seedValue);
        int result = acc - ((mix ^ seedValue) + ((seedValue | mix) ^ mix & 0x242));
        Integer.bitCount(mix);
        // mix and result stay fixed across these rounds, so total drops four times by (seed + mix)
        // ^ rotateLeft(mix, result & 31), modulo 2^32.
        for (int round = 0; round < 4; round++) {
            total -= this.seed + mix ^ Integer.rotateLeft(mix, result & 0x1f);
        }
        return Integer.rotateLeft(result + (mix << shift), 7) - total ^ mix;
    }

    /**
     * Hashes up to 64 characters with a salt. salt ^ seed seeds mixed, and its bit count seeds
     * key. Each character updates key, then mixed, then one register chosen by (acc ^ ch) & 3,
     * then acc. Text past 64 characters is ignored, so two strings sharing their first 64
     * characters hash alike for the same salt.
     */
    public int hashString(String text, int salt) {
        int mixed = salt ^ this.seed;
        int bitCount = Integer.bitCount(mixed);
        int acc = 301546083;
        int key = bitCount ^ 0x11f93a63;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        for (int index = 0; index < count; index++) {
            char ch = text.charAt(index);
            int seedValue = this.seed;
            key += (key >> (seedValue & 0x1f)) + ((key | seedValue) ^ key & 0xe0);
            // Precedence gives (key | ch) ^ (key & 0x219), which is where the character's bits
            // enter mixed.
            mixed ^= (key | ch) ^ key & 0x219;
            int branch = (acc ^ ch) & 3;
            int left;
            int right;
            if (branch != 0) {
                if (branch == 1) {
                    // XORing mixed on both sides cancels it, leaving mixed equal to the highest
                    // set bit of key (0 when key is 0).
                    mixed ^= Integer.highestOneBit(key) ^ mixed;
                } else if (branch == 2) {
                    mixed += key >>> (seedValue & 0x1f);
                } else if (branch == 3) {
                    key ^= (acc + ch) * 629 - ch * key;
                } else {
                    left = mixed | mixed;
                    right = mixed & 0x24;
                    key = left ^ right;
                }
            } else {
                left = Integer.rotateRight(mixed, seedValue & 0x1f);
                right = (mixed + mixed) * 583;
                key = left ^ right;
            }
            acc += (key + key) * 261;
        }
        return Integer.rotateLeft(acc, 20) ^ mixed ^ key;
    }

    /**
     * Reduces up to 32 longs to one packed long whose low 32 bits are acc and whose high 32 bits
     * mix acc, key and state. A null or empty array skips the loop and returns a value built from
     * the seed alone.
     */
    public long foldLongs(long[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 301545934;
        int key = reverse ^ 0x11f939ce;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            // Each long is folded to 32 bits by XORing its halves: 0x0000000100000002L gives 1 ^ 2
            // = 3, so longs whose halves XOR alike fold alike.
            int folded = (int) (value ^ value >>> 32);
            int mix = state ^ (state >> (key & 0x1f)) + key * folded;
            acc = (Integer.reverse(acc) ^ key) - (mix + key) + acc;
            int rounds = 2;
            do {
                if (((acc | rounds) ^ acc & 0x257) != 14) {
                    mix = ((acc | folded) ^ acc & 0x60) + (mix + this.seed);
                } else {
                    key += (acc >> (acc & 0x1f)) + ((this.seed | key) ^ key & 0x28a);
                }
            } while (--rounds > 0);
            int passes = 3;
            while (true) {
                int next = passes - 1;
                if (passes <= 0) {
                    break;
                }
                acc -= Integer.bitCount(acc) ^ mix ^ ((key | mix) ^ key & 0x162);
                // acc - acc is zero, so each pass adds mix >>> (seed & 31) to key; mix does not
                // change in this loop.
                key -= acc - acc - (mix >>> (this.seed & 0x1f));
                passes = next;
            }
            state = mix ^ mix - key ^ ((this.seed | key) ^ key & 0x254) - (folded + acc) * 285;
        }
        return (long) (Integer.rotateLeft(acc, 31) - key ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns min(length, 32) bytes, empty for null. Each output byte is the low eight bits of an
     * int derived from the input byte, key, seed and the running registers. Equal input bytes at
     * different positions can therefore map to different outputs.
     */
    public byte[] xorBytes(byte[] data, int key) {
        int mixed = key ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int acc = 301545564;
        int state = bitCount ^ 0x11f9385c;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] result = new byte[count];
        for (int index = 0; index < count; index++) {
            byte value = data[index];
            state -= mixed ^ state ^ state + mixed;
            int step = acc - (Integer.rotateLeft(mixed, seed & 0x1f) - Integer.rotateRight(state, state & 0x1f));
            // The byte is sign-extended when combined with an int, so 0x80 enters as -128.
            mixed = step - seed ^ value;
            // rounds starts at 1, so the loop body runs once.
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (Integer.rotateRight(mixed, step & 0x1f) > step) {
                    step += mixed >> (seed & 0x1f);
                } else {
                    state = mixed + step;
                }
                rounds = next;
            }
            acc = (step + state) * 911 + (Integer.highestOneBit(mixed) ^ step);
            result[index] = (byte) (Integer.rotateLeft(acc, 31) - state ^ mixed);
        }
        return result;
    }

    /**
     * Counts labels the same way as countStrings, with two differences. A null item leaves state
     * untouched instead of hashing as 0, and key changes only when key rotated by its own low bits
     * compares greater than state.
     */
    public Map<String, Integer> countTokens(String[] items) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 301545871;
        int key = reverse ^ 0x11f9398f;
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String item = items[index];
            if (item != null) {
                state ^= item.hashCode();
            }
            state += acc * acc;
            if (Integer.rotateLeft(key, key & 0x1f) > state) {
                key = ((key | key) ^ key & 0x9e) + (key ^ state);
                state += state * key;
            }
            acc = key + state;
            String current = items[index];
            String label = (current == null ? "" : current.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 7) - key ^ state) & 0x1f);
            Integer previous = counts.get(label);
            int total = 1;
            if (previous != null) {
                total = 1 + previous;
            }
            counts.put(label, total);
        }
        return counts;
    }

    /**
     * Scrambles one int; value sets both the starting mix and the left shift applied to it. A
     * positive state is replaced by a fixed negative constant, while zero or negative state
     * instead moves acc to state + 1372230433. Three squaring rounds and two rotations then finish
     * the result.
     */
    public int mixShift(int value) {
        int mixed = seed ^ value;
        int reverse = Integer.reverse(mixed);
        int acc = 301545745;
        int key = reverse ^ 0x11f93911;
        int state = mixed + (mixed << (value & 0x1f));
        if (state > 0) {
            state = -301543445;
        } else {
            acc = state - -1372230433;
        }
        for (int round = 0; round < 3; round++) {
            state = state * state + (Integer.bitCount(state) ^ acc);
        }
        int diff = acc - Integer.rotateLeft(state, state & 0x1f);
        int rotated = Integer.rotateLeft(state, seed & 0x1f) ^ key;
        return state ^ Integer.rotateLeft(diff - (Integer.rotateLeft(diff, seed & 0x1f) + (state ^ rotated)), 14) + rotated;
    }

    /**
     * Scales up to 32 doubles into a new array. Each value is multiplied by an integer factor from
     * 1 to 128 and divided by |key| + 1. Signs, zeros, NaN and infinities therefore pass through,
     * and no magnitude grows by more than 128 times.
     */
    public double[] mixDoubles(double[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 301546199;
        int key = reverse ^ 0x11f93ad7;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (int index = 0; index < count; index++) {
            // Only the low 32 bits of the double's bit pattern feed the mix, so values that differ
            // only in their high word contribute the same bits.
            int bits = (int) Double.doubleToLongBits(values[index]);
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((state ^ next) != key) {
                    acc += this.seed ^ state;
                } else {
                    acc = (Integer.lowestOneBit(state) ^ key) - (this.seed + key) * 205;
                }
                rounds = next;
            }
            state -= acc;
            int mix = key + ((state ^ acc) + ((acc | acc) ^ acc & 0x130));
            int passes = 3;
            do {
                if ((acc + mix) * 489 <= mix) {
                    state += state >>> (state & 0x1f) ^ state + bits;
                } else {
                    mix ^= (mix << (mix & 0x1f)) - (mix + state);
                }
            } while (--passes > 0);
            int step = acc + (Integer.rotateRight(state, bits & 0x1f) ^ acc - state);
            acc = step ^ (mix ^ step) + (mix - state);
            key = mix ^ (acc + acc) * 963;
            // key is widened to double before Math.abs, so Integer.MIN_VALUE gives 2147483648.0
            // rather than a negative divisor. With key = -3 and a factor of 5, 2.0 becomes 2.0 * 5
            // / 4 = 2.5.
            result[index] = values[index] * (((Integer.rotateLeft(acc, 11) ^ state ^ key) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return result;
    }

    /**
     * Splits the first 64 characters, taken from last to first, into pieces. Each character is
     * appended to the current piece, and a derived test closes the piece. Joining the returned
     * array gives that prefix reversed, no piece is empty, and null or empty text gives an empty
     * array.
     */
    public String[] splitString(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 301545524;
        int key = reverse ^ 0x11f93834;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < count; index++) {
            char ch = text.charAt(count - 1 - index);
            int mix = state ^ (state - ch ^ Integer.rotateLeft(key, acc & 0x1f));
            key ^= ((mix | mix) ^ mix & 0xee) - (mix << (this.seed & 0x1f));
            int rotated = Integer.rotateRight(key, mix & 0x1f);
            int keyShift = key & 0x1f;
            state = rotated - (Integer.rotateRight(rotated, keyShift) + ((this.seed | key) ^ key & 0x18f));
            int rounds = 4;
            do {
                if ((key + rounds) * 483 < 20) {
                    acc ^= (key | acc) ^ key & 0x27c ^ key + acc;
                } else {
                    state ^= key * state - (acc << (this.seed & 0x1f));
                }
            } while (--rounds > 0);
            acc = state - ch ^ this.seed * state;
            for (int round = 0; round < 3; round++) {
                state ^= acc * state + (acc >>> keyShift);
                acc ^= acc >>> (acc & 0x1f) ^ (Integer.highestOneBit(round) ^ state);
            }
            builder = builder.append(ch);
            // The mask 6 tests bits 1 and 2, so a cut follows when both are zero.
            if (((Integer.rotateLeft(acc, 28) ^ state ^ key) & 6) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Any tail left after the last cut is kept as the final piece.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Returns a new array of min(length, 32) mixed ints, empty for null. Each input passes through
     * state and acc, so each output also depends on all earlier inputs.
     */
    public int[] mixInts(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 301546095;
        int key = reverseBytes ^ 0x11f93a6f;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int seedValue = this.seed;
            int sum = state + (acc + seedValue + (state >> (seedValue & 0x1f)));
            state = sum + (key ^ sum) ^ value;
            int keyShift = key & 0x1f;
            int rotated = Integer.rotateRight(state, keyShift);
            int stateShift = state & 0x1f;
            int laterSeed = this.seed;
            acc = (acc + (rotated + (acc << stateShift)) ^ key * key + (state >> stateShift)) - ((state >>> (laterSeed & 0x1f)) - (key + state));
            // Shift binds tighter than &, so this is (state >> (seed & 31)) & 3. Cases 2 and 3
            // both rotate key, case 1 feeds value into state, and case 0 shifts key left.
            int branch = state >> (laterSeed & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    key ^= Integer.rotateRight(key, keyShift);
                } else {
                    state += (acc ^ key) + (key - value);
                }
            } else {
                key = (key << stateShift) + (key + laterSeed);
            }
            result[index] = Integer.rotateLeft(acc, 17) ^ state ^ key;
        }
        return result;
    }

    /**
     * Splits like splitString but reads the first 64 characters in order and cuts when the low two
     * bits of the derived test are zero, so joining the result gives that prefix unchanged.
     */
    public String[] splitForward(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 301546079;
        int key = reverse ^ 0x11f93a5f;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < count; index++) {
            char ch = text.charAt(index);
            int left;
            int right;
            if ((key + 1) * 679 > 1) {
                left = acc - ch;
                right = acc - state;
            } else {
                left = key << (acc & 0x1f);
                right = state << 1;
            }
            int mix = key - (left ^ right);
            int seedValue = this.seed;
            acc += ((state | seedValue) ^ state & 0x30e) + ((acc | acc) ^ acc & 0x195);
            key = mix ^ (state << (seedValue & 0x1f)) - state * acc;
            for (int round = 0; round < 3; round++) {
                if ((acc + state) * 597 >= round) {
                    key = acc * ch + (key - ch);
                } else {
                    key ^= acc << (acc & 0x1f);
                }
            }
            state ^= acc << (ch & 0x1f);
            builder = builder.append(ch);
            if (((Integer.rotateLeft(acc, 11) - key ^ state) & 3) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Maps up to 32 bytes with a salt into a new array of the same length, empty for null. salt ^
     * seed seeds mixed. For each byte, key is reshaped, mix runs three rounds, and key and acc are
     * updated before one byte is emitted.
     */
    public byte[] mixBytes(byte[] data, int salt) {
        int mixed = salt ^ seed;
        int reverse = Integer.reverse(mixed);
        int acc = 301545807;
        int key = reverse ^ 0x11f9394f;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] result = new byte[count];
        for (int index = 0; index < count; index++) {
            byte value = data[index];
            int rounds = 3;
            // key ^ key is zero, so branch is 0 for every byte, and key is recomputed from mixed
            // and the byte at the start of each step.
            int branch = (key ^ key) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            acc ^= (Integer.lowestOneBit(mixed) ^ key) + Integer.rotateRight(key, mixed & 0x1f);
                        } else {
                            acc = Integer.rotateLeft(key, acc & 0x1f);
                        }
                    } else {
                        acc -= acc * mixed;
                    }
                } else {
                    mixed = mixed + mixed ^ (acc + value) * 657;
                }
            } else {
                key = (mixed << (key & 0x1f)) + mixed * value;
            }
            // A negative byte sign-extends, so highestOneBit(value) is Integer.MIN_VALUE for bytes
            // 0x80 to 0xFF.
            int mix = key - (acc >>> (acc & 0x1f)) ^ (Integer.highestOneBit(value) ^ acc) + (Integer.lowestOneBit(acc) ^ mixed);
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int step = (Integer.highestOneBit(seed) ^ acc) - (mix + seed);
                mix = step - (step + mixed) * 683;
                rounds = next;
            }
            key = mix ^ acc - acc + ((acc | mix) ^ acc & 0x19f);
            acc += Integer.rotateLeft(mixed, value & 0x1f) + ((acc | acc) ^ acc & 0x3df);
            // The cast keeps only the low eight bits.
            result[index] = (byte) (Integer.rotateLeft(acc, 22) + key ^ mixed);
        }
        return result;
    }

    /**
     * Scans up to 32 values, deriving a check value from each one together with the carried
     * registers and target. Returns the last index whose check equals target, or -1 when none
     * match or the array is null or empty. Later matches overwrite earlier ones, so matches at 2
     * and 5 return 5.
     */
    public int findLastMatch(int[] values, int target) {
        int mixed = this.seed ^ target;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 301545925;
        int key = reverseBytes ^ 0x11f939c5;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int sum = acc + Integer.rotateRight(mixed, key & 0x1f) ^ value;
            int step = sum - (mixed - key ^ Integer.rotateLeft(sum, mixed & 0x1f));
            int keyMix = key ^ ((key | step) ^ key & 0x132);
            int top = step ^ Integer.highestOneBit(keyMix);
            int seedValue = this.seed;
            key = keyMix ^ (top ^ mixed * seedValue);
            acc = (mixed | seedValue) ^ mixed & 0x39f;
            for (int round = 0; round < 3; round++) {
                mixed ^= mixed + key;
                acc ^= Integer.rotateRight(key, mixed & 0x1f) - (acc << (acc & 0x1f));
            }
            if ((Integer.rotateLeft(acc, 28) ^ mixed ^ key) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Derives two positive longs from the arguments and the seed, runs Euclid's algorithm on them,
     * and returns their gcd XORed with a mix of the registers.
     */
    public long gcdMix(int first, int second) {
        int mixed = first ^ second ^ seed;
        int key = Integer.reverseBytes(mixed) ^ 0x11f9381c;
        int state = mixed ^ ((mixed | mixed) ^ mixed & 0x169);
        int acc = (0x11f9381c ^ (state + state) * 847) - (seed ^ state);
        for (int round = 0; round < 3; round++) {
            if (state >> (state & 0x1f) != key) {
                acc = state * state;
            } else {
                state += state + round;
            }
        }
        int mix = acc ^ first;
        Integer.rotateLeft(acc, key & 0x1f);
        for (int pass = 0; pass < 2; pass++) {
            // key -= key - seed reduces to key = seed, so key equals seed after this loop.
            key -= key - seed;
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE at 2147483648. The low byte
        // adds 0 to 255, and the final + 1L keeps each operand at least 1, so the loop below ends.
        long left = Math.abs((long) first) + (mix & 0xff) + 1L;
        long right = Math.abs((long) second) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // Trace with left 12 and right 18: (12, 18) becomes (18, 12), then (12, 6), then (6,
            // 0). On the next pass left is 0, so previous, which is 6, is the gcd that is returned
            // after the XOR.
            long previous = left;
            left = right;
            if (left == 0L) {
                // The int mix is sign-extended to long, and the gcd fits in the low 32 bits. A
                // negative mix therefore makes the upper 32 bits all ones, and a non-negative one
                // leaves them zero.
                return previous ^ (mix ^ Integer.rotateLeft(acc, 27) ^ key);
            }
            right = previous % left;
        }
    }

    /**
     * Like scrambleString, this reads the first 64 characters backwards and emits one character in
     * 32..95 per input character. Each step here first runs four byte-reversal rounds over state
     * and key.
     */
    public String scrambleText(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 301545793;
        int key = reverse ^ 0x11f93941;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < count; index++) {
            char ch = text.charAt(count - 1 - index);
            for (int round = 0; round < 4; round++) {
                state = Integer.reverseBytes(state) ^ key;
                key ^= key >>> (key & 0x1f);
            }
            int diff = key - this.seed;
            int mix = diff + (diff - ch);
            if (mix >> (key & 0x1f) == acc) {
                mix -= Integer.lowestOneBit(key) ^ key;
                key ^= acc - ch;
            } else {
                acc ^= mix + acc;
            }
            key = (mix ^ acc) - (key & 0x76 ^ (key | acc));
            // mix ^ mix is zero, so state becomes mix.
            state = mix - (mix ^ mix);
            builder.append((char) (((Integer.rotateLeft(acc, 18) ^ state ^ key) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Clamps to 0..64 entries and packs each as (high << 32) ^ low, as generateLongs does. For
     * each entry, a branch on the low two bits of acc * mixed adjusts the registers, then acc,
     * mixed and key are stepped and four rounds interleave key and acc.
     */
    public List<Long> generateSeries(int count) {
        int mixed = seed ^ count;
        int reverse = Integer.reverse(mixed);
        int acc = 301545849;
        int key = reverse ^ 0x11f93979;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            int branch = acc * mixed & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            acc *= index;
                        } else {
                            mixed = (key + key) * 681;
                        }
                    } else {
                        Integer.rotateRight(acc, index & 0x1f);
                    }
                } else {
                    Integer.rotateLeft(acc, index & 0x1f);
                    Integer.rotateLeft(key, acc & 0x1f);
                }
            } else {
                acc += key ^ acc;
            }
            acc += (acc + index) * 99;
            mixed += acc * acc;
            // Precedence gives (seed | mixed) ^ (mixed & 0x14c).
            key = (seed | mixed) ^ mixed & 0x14c;
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                key ^= acc + key;
                acc ^= key * key;
                rounds = next;
            }
            list.add((long) (Integer.rotateLeft(acc, 10) + key ^ mixed) << 32 ^ acc & 0xffffffffL);
        }
        return list;
    }

    /**
     * A forward splitter that returns its ArrayList directly. It cuts pieces of the first 64
     * characters, in order, whenever bit 2 of a derived test is zero, and the pieces join back
     * into that prefix.
     */
    public List<String> splitToList(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 301545506;
        int key = bitCount ^ 0x11f93822;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < count; index++) {
            char ch = text.charAt(index);
            int mix;
            if (Integer.rotateLeft(state, state & 0x1f) != acc) {
                key -= Integer.rotateLeft(acc, acc & 0x1f) ^ key + key;
                mix = state + Integer.rotateRight(key, ch & 0x1f);
            } else {
                mix = state - (acc + ch) * 255;
            }
            for (int round = 0; round < 3; round++) {
                // acc - acc is zero, and key and acc stay fixed in the loop, so three XORs with
                // key ^ acc amount to one.
                mix ^= acc - acc + (key ^ acc);
            }
            // mix cancels, so state becomes the current character's code; for 'A' it is 65.
            state = mix ^ (mix ^ ch);
            key -= acc - ch;
            acc += key - this.seed + (key - acc);
            builder = builder.append(ch);
            if (((Integer.rotateLeft(acc, 7) + key ^ state) & 4) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Counts labels the same way as countStrings, with a different mix. Three rounds compare state
     * shifted by mix against state, then a two-bit branch built from the hash's top bit and key
     * adjusts key or state before the label suffix is taken.
     */
    public Map<String, Integer> countKeys(String[] items) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 301546098;
        int key = reverse ^ 0x11f93a72;
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String item = items[index];
            int hash;
            if (item == null) {
                hash = 0;
            } else {
                hash = item.hashCode();
            }
            int mix = key ^ Integer.highestOneBit(key);
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (state >> (mix & 0x1f) < state) {
                    acc = ((state | state) ^ state & 0x2e9) - Integer.rotateLeft(mix, acc & 0x1f);
                } else {
                    mix ^= ((this.seed | state) ^ state & 0x3a3) - ((state | next) ^ state & 0xb9);
                }
                rounds = next;
            }
            state += mix * mix;
            // state ^ state is zero, so key becomes mix ^ (mix + hash).
            key = mix ^ mix + hash - (state ^ state);
            int branch = (Integer.highestOneBit(hash) ^ key) & 3;
            int total = 1;
            if (branch != 0) {
                if (branch != 1) {
                    key -= acc + key + ((this.seed | acc) ^ acc & 0x364);
                } else {
                    key ^= (acc + acc) * 881 - Integer.rotateRight(acc, state & 0x1f);
                }
            } else {
                state += (this.seed ^ state) + (key << (state & 0x1f));
            }
            String current = items[index];
            String label = (current == null ? "" : current.trim()) + Integer.toHexString(0x1f & (Integer.rotateLeft(acc, 31) + key ^ state));
            Integer previous = counts.get(label);
            if (previous != null) {
                total = 1 + previous;
            }
            counts.put(label, total);
        }
        return counts;
    }

    /**
     * Mixes up to 32 ints into a new array, empty for null, then orders it ascending, or
     * descending when descending is true. The order is that of the mixed values, so a position no
     * longer tells which input produced a value.
     */
    public int[] sortedMix(int[] values, boolean descending) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 301545419;
        int key = bitCount ^ 0x11f937cb;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            state ^= Integer.reverse(value) ^ acc;
            int mix;
            if ((Integer.bitCount(key) ^ state) < value) {
                int sum = acc + (state * value + (key ^ value));
                mix = sum - ((state | sum) ^ state & 0x12c);
            } else {
                mix = acc ^ ((acc | state) ^ acc & 0x1b2) + (acc >> (acc & 0x1f));
            }
            acc = mix ^ (mix >>> (value & 0x1f) ^ (Integer.bitCount(mix) ^ state));
            key += (key + acc) * 789;
            for (int round = 0; round < 4; round++) {
                // The rotation amount seed & 31 is fixed, so each of the four rounds adds acc,
                // rotated by the same amount, back into acc.
                acc += Integer.rotateLeft(acc, this.seed & 0x1f);
            }
            result[index] = Integer.rotateLeft(acc, 26) + key ^ state;
        }
        // selection sort
        for (int start = 0; start < count; start++) {
            // Each pass moves the smallest (or largest) remaining value to index start. Ascending
            // on [5, 1, 3] gives [1, 5, 3] and then [1, 3, 5]. When pick equals start, the swap
            // leaves the array unchanged.
            int pick = start;
            for (int other = start + 1; other < count; other++) {
                if (descending ? result[other] > result[pick] : result[other] < result[pick]) {
                    pick = other;
                }
            }
            int swap = result[start];
            result[start] = result[pick];
            result[pick] = swap;
        }
        return result;
    }

    /**
     * Hashes up to 16 rows of up to 16 cells into one packed long, skipping null rows and allowing
     * rows of different lengths. The low 32 bits are acc, and a null or empty matrix returns a
     * value built from the seed alone.
     */
    public long hashMatrix(int[][] rows) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 301545344;
        int key = bitCount ^ 0x11f93780;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                int cellCount = Math.min(cells.length, 16);
                for (int column = 0; column < cellCount; column++) {
                    // Index cellCount - 1 - column walks the kept cells backwards, so for a
                    // 20-cell row index 15 is read first and indices 16..19 are ignored.
                    int value = rows[row][cellCount - 1 - column];
                    acc += state;
                    int branch = (state ^ acc) & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            if (branch != 2) {
                                if (branch != 3) {
                                    acc = (state + acc) * 161 + acc * state;
                                }
                            } else {
                                Integer.rotateRight(acc, state & 0x1f);
                            }
                        } else {
                            int seedValue = this.seed;
                            acc ^= (acc ^ seedValue) + key * seedValue;
                        }
                    } else {
                        acc -= key & 0x67 ^ (key | acc) ^ state << (state & 0x1f);
                    }
                    // key carries each cell value into the next step, so the order of cells
                    // matters.
                    key = (Integer.lowestOneBit(this.seed) ^ acc) - (state - value);
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 3) ^ state ^ key) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters backwards, like splitString, but with its own register
     * updates. It cuts when bits 1 and 2 of the derived test are both zero, and the pieces join
     * into the reversed prefix.
     */
    public String[] splitReversed(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 301545901;
        int key = bitCount ^ 0x11f939ad;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < count; index++) {
            char ch = text.charAt(count - 1 - index);
            key -= (state ^ key) + acc * acc;
            int branch = ((key | key) ^ key & 0x85) & 3;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            acc -= Integer.rotateLeft(key, acc & 0x1f);
                        } else {
                            state -= key >> (ch & 0x1f) ^ (this.seed + state) * 827;
                        }
                    } else {
                        delta = key - key;
                        key += delta;
                    }
                } else {
                    key += ch;
                    delta = Integer.reverse(acc) ^ acc;
                    key += delta;
                }
            } else {
                key ^= (acc ^ acc) + (state - state);
            }
            acc += (this.seed + key) * 445 + Integer.rotateRight(key, key & 0x1f) ^ ch;
            state ^= state - state;
            builder = builder.append(ch);
            if (((Integer.rotateLeft(acc, 22) ^ state ^ key) & 6) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Hashes up to 64 characters with a salt. Each character is XORed into acc, key is stirred
     * against seed, and mixed is reset to acc - key, so the returned rotateLeft(acc, 10) + key,
     * XORed with mixed, depends on the whole prefix in order.
     */
    public int hashText(String text, int salt) {
        int mixed = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 301545321;
        int key = reverseBytes ^ 0x11f93769;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        for (int index = 0; index < count; index++) {
            acc ^= text.charAt(index);
            key ^= key - seed;
            int mix = mixed - ((acc ^ key) - (key + key));
            for (int round = 0; round < 2; round++) {
                // For round 0 the test is acc < 0; for round 1 it is acc + 1 < 1 under signed
                // wraparound. The else branch shifts key by the round number, so round 0 leaves
                // key unchanged and round 1 doubles it.
                if (acc + round < round) {
                    acc = acc + key + (mix + key) * 985;
                } else {
                    key <<= round & 0x1f;
                }
            }
            mixed = acc - key;
        }
        return Integer.rotateLeft(acc, 10) + key ^ mixed;
    }
}
