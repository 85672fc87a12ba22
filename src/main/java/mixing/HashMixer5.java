/*
 * Derives deterministic mixed values from ints, longs, doubles, bytes, strings, arrays, maps and a
 * matrix, and every method starts from the int field state. Each method copies state and seed
 * constants into local registers, usually acc, key and mix. Methods that take collections fold
 * each element through those registers, so an element's effect depends on every element handled
 * before it. The result is built from the final registers and is one of: an int, a long packing
 * two 32-bit words, a new array or list, split string pieces, a renamed map, or a TreeMap of
 * buckets. No method writes a field, so calls can run in any order, and a fixed state with the
 * same inputs gives the same result (chainHash also passes its input through IntScrambler first).
 * Most array inputs are capped at 32 elements, strings at 64 characters, generated lists at 64
 * entries and matrices at 16 by 16, and null inputs are treated as empty.
 */
package mixing;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash114.IntScrambler;

/**
 * Deterministic integer, string and collection mixing helpers seeded from {@link #state}.
 */
public final class HashMixer5 {
    /**
     * Seed read by every method in this class; none of them assigns it, so any change comes from
     * outside code and shifts all later results. Several methods re-read it inside their loops, so
     * it must stay fixed for the length of a call for a result to be repeatable.
     */
    public int state = 240517;
    /**
     * Set once by the constructor to a constant and, being final, never changed afterward.
     */
    public final long stamp;

    public HashMixer5() {
        stamp = 473965050L;
    }

    /**
     * Counts elements by a derived key rather than by the raw string. Each of the first 32
     * elements becomes its trimmed text plus a lowercase hex suffix from 0 to 1f, and the map
     * stores how many elements produced that same key. The suffix comes from the running acc, key
     * and mix, so equal strings at different positions can land under different keys. A null array
     * gives an empty map, and the LinkedHashMap keeps keys in order of first occurrence.
     */
    public Map<String, Integer> countOccurrences(String[] arr) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int acc = 473965982;
        int key = reverse ^ 0x1c40259e;
        // Work is capped at 32 elements; an array of 40 strings only contributes indices 0 to 31.
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String s = arr[idx];
            int hash;
            // A null element hashes as 0 and is keyed as the empty string plus its suffix, so
            // nulls are counted rather than rejected.
            if (s == null) {
                hash = 0;
            } else {
                hash = s.hashCode();
            }
            // In wrapping int arithmetic mix - (state + mix) equals -state, so step starts from
            // the negated seed whatever mix holds.
            int step = mix - (this.state + mix);
            int shift = key & 0x1f;
            if (Integer.rotateLeft(step, shift) <= acc) {
                acc = Integer.rotateRight(acc, this.state & 0x1f);
            } else {
                step -= (key | acc) ^ key & 0x65;
            }
            acc = (acc ^ step + hash) - (Integer.reverse(hash) ^ step);
            int mixed = step ^ (acc << shift) - (acc ^ step);
            // Only the low two bits select the update, so branch is 0 to 3 and the innermost else
            // handles 3.
            int branch = ((this.state | mixed) ^ mixed & 0x23) & 3;
            int total = 1;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        key += (acc + mixed) * 577;
                    } else {
                        key ^= Integer.rotateRight(key, mixed & 0x1f) ^ (this.state ^ acc);
                    }
                } else {
                    acc += acc * mixed;
                }
            } else {
                key -= mixed >> (hash & 0x1f);
            }
            // The next element's mix depends on this element's hash and acc, which chains each
            // suffix to every element before it.
            mix = (mixed & 0x91 ^ (mixed | acc)) + (hash + acc);
            String raw = arr[idx];
            // The mask limits the suffix to 0..31, so toHexString yields one or two digits; for
            // example, "  a " with a masked value of 26 is keyed as "a1a".
            String entryKey = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 7) + key ^ mix) & 0x1f);
            // A key seen before adds one to its stored count; a first sighting stores the initial
            // total of 1.
            Integer existing = map.get(entryKey);
            if (existing != null) {
                total = 1 + existing.intValue();
            }
            map.put(entryKey, total);
        }
        return map;
    }

    /**
     * Mixes one int with state through straight-line arithmetic and a fixed four-round loop. The
     * while loop below runs its body exactly once: remaining starts at 1, so the first pass
     * adjusts spread and sets remaining to 0, and the second pass returns.
     */
    public int scramble(int value) {
        int mixed = state ^ value;
        int key = Integer.reverseBytes(mixed) ^ 0x1c402511;
        int acc = key + (mixed * key + (key + value));
        Integer.bitCount(state);
        // Four rounds of acc -= (mixed + acc) * 137; mixed stays fixed, so acc alone carries the
        // change from round to round.
        for (int round = 0; round < 4; round++) {
            acc -= (mixed + acc) * 137;
        }
        // shift is the low five bits of the raw input, so it lies in 0..31 and both rotates the
        // constant here and rotates folded in the result.
        int shift = value & 0x1f;
        int spread = mixed + (473965841 + mixed + Integer.rotateLeft(473965841, shift));
        int folded = acc - ((spread << 17) + 479536050);
        int remaining = 1;
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                return (state + spread) * 17 ^ Integer.rotateRight(folded, shift) ^ folded ^ (spread ^ Integer.rotateLeft(473965841, 21));
            }
            // next is 0 on the only pass, so this compares the rotated constant with zero; the
            // constant is nonzero, so the test holds exactly when the rotation lands a set bit in
            // the sign position.
            if (Integer.rotateRight(473965841, folded & 0x1f) <= next) {
                spread ^= spread + value + (spread + spread);
            } else {
                spread += (0x1c402511 | next) ^ 0x10;
            }
            remaining = next;
        }
    }

    /**
     * A single pass with no loops: the input is xored with state, bit-reversed and keyed, and the
     * result xors diff, a 23-bit left rotation of a spread-derived term, and acc. state is read
     * three times, so it must not change during the call.
     */
    public int twist(int x) {
        int mixed = x ^ this.state;
        int key = Integer.reverse(mixed) ^ 0x1c402551;
        // The rotation amount is the low five bits of mixed, so the same x gives a different
        // rotated constant under a different state.
        int rotated = Integer.rotateRight(473965905, mixed & 0x1f);
        int current = this.state;
        int acc = key + ((current | rotated) ^ rotated & 0x132 ^ key * current);
        int diff = rotated - ((Integer.bitCount(rotated) ^ 0x1c402551) + acc);
        int spread = 473965905 + (diff - 473965905 + (acc ^ 0x1c402551));
        int latest = this.state;
        return diff ^ Integer.rotateLeft(spread - (Integer.rotateLeft(acc, latest & 0x1f) ^ spread - latest), 23) ^ acc;
    }

    /**
     * Hashes at most the first 64 characters of word, walking from the last kept character back to
     * the first, with x and state seeding the registers. A null word is hashed as empty, which
     * skips the loop, so the result then comes from the initial registers alone.
     */
    public int hashString(String word, int x) {
        int mixed = x ^ state;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 473965715;
        int key = reverseBytes ^ 0x1c402493;
        if (word == null) {
            word = "";
        }
        int len = Math.min(word.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            // len - 1 - idx reads backward; a 70-character word uses characters 63 down to 0 and
            // ignores 64 to 69.
            acc += acc - word.charAt(len - 1 - idx);
            key += key + acc + (mixed + mixed);
            int rotated = Integer.rotateRight(mixed, key & 0x1f);
            // Three inner rounds each set key to twice key plus acc and shift-add acc by rotated's
            // low five bits, so each character spreads into both registers.
            for (int round = 0; round < 3; round++) {
                key += acc + key;
                acc += acc << (rotated & 0x1f);
            }
            // acc >> (state & 0x1f) is an arithmetic shift, so a negative acc fills the vacated
            // high bits with ones.
            mixed = rotated + (rotated - key ^ acc >> (state & 0x1f));
            for (int round = 0; round < 4; round++) {
                key -= mixed + key - (state ^ key);
            }
        }
        return Integer.rotateLeft(acc, 8) - key ^ mixed;
    }

    /**
     * Scans the first 32 items and records an index whenever the value derived from rotated acc,
     * key and doubled equals x. Because found is overwritten on every match, the last matching
     * index is returned. -1 means no match, a null array or an empty one.
     */
    public int findIndex(int[] items, int x) {
        int reverse = Integer.reverse(this.state ^ x);
        int acc = 473965640;
        int key = reverse ^ 0x1c402448;
        int count = items == null ? 0 : Math.min(items.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int item = items[idx];
            int current = this.state;
            int scaled = (key + current) * 971;
            int doubled = scaled + (key + scaled);
            int next;
            // rotateRight leaves doubled unchanged when the amount is 0 (state's low five bits
            // zero), when doubled is 0 or -1, or when its bit pattern repeats under that rotation.
            if (Integer.rotateRight(doubled, current & 0x1f) == doubled) {
                key = this.state ^ acc;
                // Since & binds tighter than ^, (key | key) ^ key & 0x43 is key ^ (key & 0x43),
                // which is key with the bits of 0x43 cleared; the same x ^ (x & m) pattern recurs
                // throughout the class.
                next = acc - ((key | key) ^ key & 0x43);
            } else {
                next = acc ^ (doubled + doubled) * 627 + Integer.rotateRight(acc, this.state & 0x1f);
            }
            acc = (next | doubled) ^ doubled & 0x3d;
            if ((Integer.rotateLeft(acc, 22) + key ^ doubled) == x) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Folds the first 32 longs, last element first, into acc and key, then packs them into one
     * long: the high word is rotateLeft(acc, 17) - key ^ mix and the low word is acc. mix is set
     * from state and never updated in the loop, so it acts as a fixed multiplier for every
     * element.
     */
    public long foldLongs(long[] xs) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int acc = 473965832;
        int key = bitCount ^ 0x1c402508;
        int count;
        if (xs == null) {
            count = 0;
        } else {
            count = Math.min(xs.length, 32);
        }
        for (int idx = 0; idx < count; idx++) {
            long value = xs[count - 1 - idx];
            key ^= acc ^ Integer.lowestOneBit(this.state);
            // Each long is reduced to 32 bits by xoring its halves before the int cast;
            // 0x0000000100000002L gives 1 ^ 2 = 3, and the product with mix then wraps in int.
            int folded = (int) (value ^ value >>> 32) * mix;
            for (int round = 0; round < 4; round++) {
                int shift = key & 0x1f;
                // The rotate branch runs only when key is negative and shift is nonzero, since an
                // unsigned shift of a negative value is non-negative. A non-negative key or a zero
                // shift never passes the test, and folded is then replaced outright.
                if (key >>> shift > key) {
                    key ^= Integer.rotateRight(key, shift);
                } else {
                    folded = (key + key) * 185 - (mix >> (this.state & 0x1f));
                }
            }
            int current = this.state;
            acc = folded ^ (folded + current) * 735 + (mix >>> (current & 0x1f));
        }
        // << binds tighter than ^ and & binds tighter than ^, so this is (high << 32) ^ (acc &
        // 0xffffffffL). The mask keeps a negative acc from sign-extending over the high word: acc
        // = -1 contributes 0x00000000ffffffffL rather than -1L.
        return (long) (Integer.rotateLeft(acc, 17) - key ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Same fold-then-pack shape as foldLongs, but elements are read in order and mix, key and acc
     * all change per element. The signed, wrapping compare of acc * folded against spread decides
     * whether mix is also pulled down by next + acc for that element.
     */
    public long mixLongs(long[] xs) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 473965107;
        int key = reverseBytes ^ 0x1c402233;
        int count = xs == null ? 0 : Math.min(xs.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long value = xs[idx];
            int folded = (int) (value ^ value >>> 32);
            int spread = key ^ (mix + acc) * 153 + (mix + mix) * 871;
            int next;
            if (acc * folded < spread) {
                next = spread + (spread + acc) * 883;
                mix -= next + acc;
            } else {
                next = Integer.rotateRight(acc, acc & 0x1f) - (Integer.lowestOneBit(folded) ^ acc);
            }
            int combined = next ^ (Integer.bitCount(next) ^ mix);
            key = combined - ((mix << (combined & 0x1f)) - ((combined | mix) ^ combined & 0xd5));
            mix += mix * key - Integer.rotateLeft(mix, acc & 0x1f);
            acc += folded ^ acc;
        }
        // Packed as in foldLongs: the high word is rotateLeft(acc, 19) + key ^ mix, and the low
        // word is acc as unsigned.
        return (long) (Integer.rotateLeft(acc, 19) + key ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Copies every entry into a new insertion-ordered map; the input map is only read. Each key is
     * renamed to prefix + key text + a hex suffix from the running registers, and each value
     * becomes its String.valueOf text, so null keys and values become "null". The registers carry
     * across entries, so a suffix depends on every entry before it in the input's iteration order.
     * There is no size cap, and when two renamed keys collide the later entry overwrites the
     * earlier, so the output can be smaller than the input.
     */
    public Map<String, String> rekeyMap(Map<String, String> m, String prefix) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 473965385;
        int key = reverseBytes ^ 0x1c402349;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map returns the empty result at once. A null prefix is then replaced with "" so
        // concatenation never inserts the text "null".
        if (m == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : m.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hashCode = name.hashCode();
            // Addition binds tighter than &, so this is (acc + acc) & 3.
            int branch = acc + acc & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc ^= (key | hashCode) ^ key & 0x179;
                } else {
                    key ^= (key ^ acc) - Integer.rotateLeft(acc, mix & 0x1f);
                }
            } else {
                key -= (key + hashCode) * 333;
            }
            key += this.state;
            acc = acc * acc ^ ((key | hashCode) ^ key & 0x386);
            mix += (hashCode + key) * 919 - (key ^ mix);
            // The suffix is toHexString of an int, so it has 1 to 8 lowercase digits with no
            // padding, and negative values print as their two's-complement pattern; for example,
            // -1 gives ffffffff.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 19) + key ^ mix), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * p and q enter only through mixed = p ^ q ^ state. Swapping them, or replacing them with any
     * pair that has the same xor, gives the same result; for example, combine(5, 3) equals
     * combine(6, 0) because 5 ^ 3 = 6.
     */
    public int combine(int p, int q) {
        int mixed = p ^ q ^ state;
        int key = Integer.reverseBytes(mixed) ^ 0x1c40251d;
        int acc = 473965853 + (Integer.lowestOneBit(mixed) ^ 0x1c40251d);
        int rounds = 4;
        // The do-while runs exactly four times, with rounds at 4, 3, 2 and 1, and mixed stays
        // fixed throughout.
        do {
            // key * acc == key holds when acc is 1 or key is 0, and in other cases where the
            // wrapping product returns to key; otherwise acc shrinks by its own square.
            if (key * acc == key) {
                key ^= acc + key;
            } else {
                acc -= acc * acc;
            }
        } while (--rounds > 0);
        return mixed ^ Integer.rotateLeft(acc + (key ^ key) + mixed * key, 25) + key;
    }

    /**
     * Returns a new array of at most 32 doubles: each element is the input times an integer factor
     * from 1 to 128, divided by |acc| + 1. acc is derived from that element's low 32 bits and the
     * previous acc. NaN and infinite inputs stay NaN and infinite.
     */
    public double[] scaleDoubles(double[] xs) {
        int mix = this.state;
        int acc = 0x1c402267 ^ Integer.bitCount(mix);
        int idx = 0;
        int count;
        if (xs == null) {
            count = 0;
        } else {
            count = Math.min(xs.length, 32);
        }
        double[] out = new double[count];
        for (; idx < count; idx++) {
            // The int cast keeps only the low 32 bits of the IEEE bit pattern; for example, 1.0
            // (0x3ff0000000000000) contributes 0.
            int bits = (int) Double.doubleToLongBits(xs[idx]);
            int shift = acc & 0x1f;
            int branch = acc >>> shift & 3;
            if (branch != 0) {
                if (branch != 1) {
                    Integer.reverse(this.state);
                }
            } else {
                Integer.reverse(this.state);
            }
            int rotated = Integer.rotateLeft(acc, shift);
            acc = (bits | rotated) ^ rotated & 0x1d ^ mix * mix;
            // The mask limits the factor to 1..128. Converting acc to double before Math.abs turns
            // Integer.MIN_VALUE into 2147483648.0 instead of leaving it negative, so the divisor
            // is always at least 1.
            out[idx] = xs[idx] * (((Integer.rotateLeft(rotated, 4) + acc ^ mix) & 0x7f) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Breaks the first 64 characters of s into consecutive pieces, reading them in reverse, so
     * joining the returned pieces gives that prefix reversed. Each character is appended to the
     * current piece, and the piece closes after any character for which bit 2 of the derived value
     * is zero. A null or empty string gives an empty array, and no returned piece is empty.
     */
    public String[] splitChunks(String s) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int acc = 473965127;
        int key = reverse ^ 0x1c402247;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char c = s.charAt(len - 1 - idx);
            // The body runs twice: remaining counts down from 2, and the exit check comes before
            // the update.
            int remaining = 2;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                int stepped = key ^ (mix + mix) * 151;
                key = stepped ^ Integer.rotateRight(stepped, acc & 0x1f);
                remaining = next;
            }
            // key + (mix - key) reduces to mix in wrapping arithmetic, so base tracks the previous
            // character's mix.
            int base = key + (mix - key);
            int spread = mix + acc;
            int shift = 4;
            // Four passes with shift at 4, 3, 2 and 1. base >> shift is not less than base exactly
            // when base is zero or negative, and in that case acc ^= acc clears acc to 0.
            do {
                if (base >> (shift & 0x1f) < base) {
                    spread ^= (base + acc) * 605 ^ ((base | acc) ^ base & 0x1b3);
                } else {
                    acc ^= acc;
                }
            } while (--shift > 0);
            key = base + (acc + spread);
            mix = spread - (Integer.rotateLeft(spread, acc & 0x1f) - (Integer.lowestOneBit(acc) ^ spread));
            builder.append(c);
            // A piece ends after this character when bit 2 of rotateLeft(acc, 21) + key ^ mix is
            // clear.
            if (((Integer.rotateLeft(acc, 21) + key ^ mix) & 4) == 0) {
                out.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the last partial piece; the length check stops an empty trailing piece when the
        // final character already closed one.
        if (builder.length() > 0) {
            out.add(builder.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Uses the same piece-cutting scheme as splitChunks, but reads characters front to back, so
     * the pieces concatenate to the first 64 characters of s in their original order.
     */
    public String[] splitBoundary(String s) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int acc = 473965626;
        int key = reverse ^ 0x1c40243a;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char c = s.charAt(idx);
            key ^= acc >>> (mix & 0x1f);
            int step = acc - (Integer.reverse(c) ^ key);
            for (int round = 0; round < 4; round++) {
                // step + mix == step holds only when mix is 0, so the state-based formula applies
                // only then. Otherwise step is rebuilt from key and the round number alone.
                if (step + mix == step) {
                    step = (step + this.state) * 723 ^ (key ^ mix);
                } else {
                    step = (key + round) * 271;
                }
            }
            // Three passes, with remaining at 3, 2 and 1; current keeps the state value read in
            // the last pass for the acc update that follows.
            int remaining = 3;
            int current;
            do {
                mix += step + mix ^ key >>> (key & 0x1f);
                int rotated = Integer.rotateRight(key, remaining & 0x1f);
                current = this.state;
                step = rotated - key * current;
            } while (--remaining > 0);
            acc = step & 0x301 ^ (step | current) ^ key - current;
            builder.append(c);
            if (((Integer.rotateLeft(acc, 18) ^ mix ^ key) & 4) == 0) {
                out.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            out.add(builder.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Sorts the first 32 values, last element first, into buckets numbered 0 to 8 in a TreeMap.
     * Iteration is by ascending bucket number, and only buckets that received a value appear. key
     * is fixed for the whole call, so every stored number is the original value xored with the
     * same state-derived mask, in visiting order.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] xs) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int acc = 473965113;
        int key = reverse ^ 0x1c402239;
        int count;
        if (xs == null) {
            count = 0;
        } else {
            count = Math.min(xs.length, 32);
        }
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int idx = 0; idx < count; idx++) {
            int value = xs[count - 1 - idx];
            acc = key >> (acc & 0x1f) >>> (key & 0x1f) ^ Integer.rotateLeft(key, mix & 0x1f);
            mix ^= (key + value) * 955;
            for (int round = 0; round < 2; round++) {
                int spread = (Integer.reverse(key) ^ mix) - (mix - key);
                acc = spread + (mix - spread - (spread ^ round));
            }
            // Clearing the sign bit makes the left side non-negative before % 9, so the bucket
            // falls in 0..8; a negative left side would give a negative remainder.
            int bucket = ((Integer.rotateLeft(acc, 19) - key ^ mix) & 0x7fffffff) % 9;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ key));
        }
        return buckets;
    }

    /**
     * Straight-line hash of v and state with one choice on the low two bits of key ^ mixed,
     * followed by a spread term and a final fold with acc rotated by 16.
     */
    public int hashInt(int v) {
        int mixed = state ^ v;
        int bitCount = Integer.bitCount(mixed);
        int acc = 473965354;
        int key = bitCount ^ 0x1c40232a;
        // The two low bits choose the update: 0 shifts mixed left by state's low five bits, 1 xors
        // in the byte-reversed input, and 2 and 3 both rebuild acc.
        int branch = (key ^ mixed) & 3;
        if (branch != 0) {
            if (branch != 1) {
                acc = 473965354 + (((key | key) ^ key & 0x390) + (mixed + 473965354));
            } else {
                mixed ^= Integer.reverseBytes(v) ^ 0x1c40232a;
            }
        } else {
            mixed = (mixed << (state & 0x1f)) - (mixed ^ mixed);
        }
        // lowestOneBit keeps only the lowest set bit of its argument, or gives 0 for 0, so that
        // term contributes at most one bit before the xor with acc.
        int spread = (Integer.lowestOneBit(key ^ (mixed + mixed) * 181 - (mixed >> (mixed & 0x1f))) ^ acc) + (acc - v);
        Integer.highestOneBit(spread);
        for (int round = 0; round < 4; round++) {}
        return acc + acc ^ (spread + ((acc ^ spread) - (acc + spread)) ^ Integer.rotateLeft(acc, 16));
    }

    /**
     * Follows the same renaming rules as rekeyMap: an insertion-ordered copy, with each key turned
     * into prefix + original key + hex suffix, each value converted with String.valueOf, and later
     * collisions overwriting earlier ones. Registers carry from entry to entry, so the input's
     * iteration order affects every suffix.
     */
    public Map<String, String> rehashKeys(Map<String, String> in, String prefix) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 473965592;
        int key = reverseBytes ^ 0x1c402418;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : in.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hashCode = name.hashCode();
            int spread = mix ^ mix + acc ^ (acc ^ hashCode);
            acc ^= this.state ^ acc ^ ((spread | hashCode) ^ spread & 0x2b9);
            key += (spread << (hashCode & 0x1f)) - (hashCode ^ key);
            mix = spread + ((Integer.lowestOneBit(key) ^ acc) + (key - key));
            // Four passes. Each adds to mix either a left rotation of mix xored with key ^ mix, or
            // a right rotation of mix; the choice depends on whether rotating acc by its own low
            // bits gives a value no greater than acc.
            int remaining = 4;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                mix += Integer.rotateLeft(acc, acc & 0x1f) <= acc ? Integer.rotateLeft(mix, this.state & 0x1f) ^ (key ^ mix)
                        : Integer.rotateRight(mix, key & 0x1f);
                remaining = next;
            }
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 1) - key ^ mix), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Turns each of the first 32 ints into a packed long and returns running xors: out[i] is the
     * xor of the packed words for elements 0..i, so out[1] ^ out[0] recovers the second word. The
     * output length equals the processed count, and a null array gives an empty one.
     */
    public long[] cumulativeLongs(int[] xs) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 473965457;
        int key = reverseBytes ^ 0x1c402391;
        int idx = 0;
        int count;
        if (xs == null) {
            count = 0;
        } else {
            count = Math.min(xs.length, 32);
        }
        long[] out = new long[count];
        long running = 0L;
        for (; idx < count; idx++) {
            int value = xs[idx];
            int spread = acc ^ (acc + mix) * 21;
            int reversed = key ^ Integer.reverse(value);
            int remaining = 3;
            // Three passes; spread - mix <= mix is a signed compare on wrapping values, so
            // overflow can flip its outcome.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if (spread - mix <= mix) {
                    spread += (spread + reversed) * 511 - (spread - spread);
                } else {
                    spread ^= spread * reversed - Integer.rotateLeft(mix, reversed & 0x1f);
                }
                remaining = next;
            }
            key = reversed ^ ((spread | spread) ^ spread & 0x22c) + (reversed >> (this.state & 0x1f));
            mix += (Integer.highestOneBit(value) ^ spread) + (mix - this.state);
            acc = spread ^ (spread + key ^ ((spread | key) ^ spread & 0x2eb));
            // Packs the high word rotateLeft(acc, 15) + key ^ mix with acc as the unsigned low
            // word, then xors the result into running.
            running ^= (long) (Integer.rotateLeft(acc, 15) + key ^ mix) << 32 ^ acc & 0xffffffffL;
            out[idx] = running;
        }
        return out;
    }

    /**
     * Produces one output character per input character for the first 64, working from the last
     * kept character back to the first. Each output is the low six bits of a register mix plus 32,
     * so it lies in printable ASCII from space (32) to underscore (95). A null input returns an
     * empty string.
     */
    public String scrambleString(String in) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int acc = 473965840;
        int key = reverse ^ 0x1c402510;
        if (in == null) {
            in = "";
        }
        int len = Math.min(in.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char c = in.charAt(len - 1 - idx);
            int base = key - Integer.rotateRight(mix, this.state & 0x1f);
            for (int round = 0; round < 2; round++) {
                if (acc * mix != base) {
                    mix -= (base | acc) ^ base & 0x3bd ^ (Integer.highestOneBit(base) ^ base);
                } else {
                    acc ^= acc + round;
                }
            }
            int spread = acc + (mix + c ^ this.state + mix);
            // highestOneBit(base) ^ spread equals spread only when highestOneBit(base) is 0, which
            // means base is 0; any other base takes the else path.
            if ((Integer.highestOneBit(base) ^ spread) == spread) {
                mix = mix ^ (base << (this.state & 0x1f)) + ((spread | mix) ^ spread & 0x213) ^ spread;
            } else {
                int current = this.state;
                spread ^= mix * current - ((current | spread) ^ spread & 0x103);
            }
            acc = spread + ((Integer.lowestOneBit(this.state) ^ spread) - (spread ^ base));
            // c is widened to int, so the character's UTF-16 code unit value enters key directly.
            key = base + ((c + base) * 579 ^ mix >> (this.state & 0x1f));
            builder.append((char) (((Integer.rotateLeft(acc, 11) ^ mix ^ key) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Follows the same renaming rules as rekeyMap, with its own register updates; the suffix is
     * toHexString of rotateLeft(acc, 18) - key ^ mix.
     */
    public Map<String, String> digestMap(Map<String, String> in, String prefix) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int acc = 473965489;
        int key = bitCount ^ 0x1c4023b1;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : in.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hashCode = name.hashCode();
            // Compares key, arithmetically shifted by its own low five bits, with acc. The true
            // path resets key from mix and acc and lowers acc by state; the false path only adds
            // state * acc to mix.
            if (key >> (key & 0x1f) < acc) {
                int current = this.state;
                key = mix - acc ^ ((acc | current) ^ acc & 0x1ea);
                acc -= current;
            } else {
                mix += this.state * acc;
            }
            acc += key - this.state ^ (Integer.highestOneBit(mix) ^ key);
            key -= Integer.rotateLeft(mix, mix & 0x1f);
            mix -= Integer.rotateRight(acc, hashCode & 0x1f) ^ key * acc;
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 18) - key ^ mix), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * A front-to-back splitter like splitBoundary, but a piece closes only when bits 0 and 2 of
     * the derived value are both clear (mask 5), where splitBoundary needs just bit 2 clear.
     */
    public String[] splitMasked(String s) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int acc = 473965719;
        int key = bitCount ^ 0x1c402497;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char c = s.charAt(idx);
            // Three rounds fold the character into acc with multiplier 151; key does not change
            // until after them.
            for (int round = 0; round < 3; round++) {
                int spread = acc + (key + acc - (key + c) * 151);
                acc = spread ^ ((this.state | key) ^ key & 0x3b9 ^ (Integer.bitCount(mix) ^ spread));
            }
            mix -= key;
            acc ^= key + acc;
            int combined = key ^ (Integer.highestOneBit(acc) ^ key) ^ ((acc + acc) * 603 ^ (mix + mix) * 177);
            // combined ^ combined is 0, so key becomes combined.
            key = combined + (combined ^ combined);
            builder.append(c);
            if (((Integer.rotateLeft(acc, 3) - key ^ mix) & 5) == 0) {
                out.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            out.add(builder.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Folds the first 32 longs in order, each reduced to 32 bits by xoring its halves, and packs
     * the registers as in foldLongs, with a 30-bit rotation for the high word.
     */
    public long accumulate(long[] xs) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int acc = 473965269;
        int key = reverse ^ 0x1c4022d5;
        int count = xs == null ? 0 : Math.min(xs.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long value = xs[idx];
            int folded = (int) (value ^ value >>> 32);
            // The false arm mix - (mix ^ mix) is just mix; either way, ((state | key) ^ key &
            // 0x3a6) is then subtracted.
            mix = (((mix | acc) ^ mix & 0x2b8) > mix ? mix + mix ^ ((this.state | key) ^ key & 0x261) : mix - (mix ^ mix))
                    - ((this.state | key) ^ key & 0x3a6);
            int spread;
            // key * mix >= 26 is a signed, wrapping compare; on the true path key is also reset to
            // mix + spread.
            if (key * mix >= 26) {
                spread = (Integer.reverse(mix) ^ acc) + Integer.rotateRight(mix, this.state & 0x1f);
                key = mix + spread;
            } else {
                spread = acc + (acc + mix) * 815;
            }
            int product = key * mix - ((spread | spread) ^ spread & 0xd7);
            // product - (product - folded - r) simplifies to folded + r, with r the rotation of
            // spread by its own low bits, so the element enters adjusted directly.
            int adjusted = product - (product - folded - Integer.rotateLeft(spread, spread & 0x1f));
            acc = spread + (adjusted * mix - (adjusted ^ mix));
            key = mix * acc;
        }
        return (long) (Integer.rotateLeft(acc, 30) - key ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * For each of the first 32 longs, builds four terms in parts and runs four rounds that each
     * rebuild key from spread, one part and the previous key. The registers are then packed as in
     * foldLongs with a 27-bit rotation. parts is a new array for each element, so no term carries
     * over between elements.
     */
    public long foldWords(long[] xs) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int acc = 473965700;
        int key = bitCount ^ 0x1c402484;
        int count = xs == null ? 0 : Math.min(xs.length, 32);
        for (int idx = 0; idx < count; idx++) {
            int[] parts = new int[4];
            long value = xs[idx];
            int folded = (int) (value ^ value >>> 32);
            int current = this.state;
            int spread = mix + mix * folded;
            acc = (acc ^ key + current | key) ^ key & 0x2ba ^ ((current | spread) ^ spread & 0xbd);
            key -= ((acc | acc) ^ acc & 0xeb) + (Integer.lowestOneBit(folded) ^ acc);
            parts[0] = (spread + key) * 625;
            parts[1] = spread * key;
            parts[2] = (this.state + spread) * 945;
            parts[3] = acc + key;
            for (int round = 0; round < 4; round++) {
                // Each round uses parts[round] in order 0..3, and the key on the right is the
                // previous round's, so the four terms are chained rather than summed.
                key = spread - parts[round] - (key + spread) * 147;
            }
            mix = acc - this.state ^ acc + key;
        }
        return (long) (Integer.rotateLeft(acc, 27) - key ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Hashes up to the first 64 characters of s in reverse order, with y and state seeding the
     * registers; a null s is hashed as empty.
     */
    public int hashSeeded(String s, int y) {
        int mixed = y ^ state;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 473965846;
        int key = reverseBytes ^ 0x1c402516;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            char c = s.charAt(len - 1 - idx);
            Integer.rotateRight(acc, state & 0x1f);
            Integer.lowestOneBit(key);
            // key ^ key cancels, so key becomes reverseBytes(c) and its old value is dropped; for
            // example, 'A' (0x41) gives 0x41000000.
            key ^= Integer.reverseBytes(c) ^ key;
            int spread = key ^ acc ^ acc >>> (c & 0x1f);
            // branch is two bits of acc after an arithmetic shift by state's low five bits: 0
            // rebuilds acc, 1 sets key to a rotation of acc, and 2 and 3 use the byte-reversal
            // formula.
            int branch = acc >> (state & 0x1f) & 3;
            if (branch != 0) {
                key = branch != 1 ? key ^ (Integer.reverseBytes(spread) ^ spread) + c * key : Integer.rotateLeft(acc, spread & 0x1f);
            } else {
                // + binds before ^, and key ^ key is 0, so acc becomes key + spread.
                acc = key ^ key ^ key + spread;
            }
            mixed = spread - Integer.rotateLeft(key, state & 0x1f);
        }
        return Integer.rotateLeft(acc, 29) - key ^ mixed;
    }

    /**
     * Has the same output rules as scaleDoubles: a new array of at most 32 doubles, each input
     * times a factor in 1..128 divided by |key| + 1, which is at least 1. The factor and divisor
     * are computed from registers seeded by state and updated per position, so for a given state
     * each index gets the same scale whatever the inputs are.
     */
    public double[] weighDoubles(double[] xs) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int acc = 473965780;
        int key = reverse ^ 0x1c4024d4;
        int idx = 0;
        int count;
        if (xs == null) {
            count = 0;
        } else {
            count = Math.min(xs.length, 32);
        }
        double[] out = new double[count];
        for (; idx < count; idx++) {
            Double.doubleToLongBits(xs[idx]);
            int base = key ^ ((this.state | mix) ^ mix & 0x1b8) - (Integer.highestOneBit(acc) ^ acc);
            int spread = base ^ (acc ^ mix) - ((mix | base) ^ mix & 0x24e);
            int rounds = 3;
            do {
                int stepped = acc + (mix + mix) * 61;
                acc = stepped ^ (stepped - spread ^ (Integer.reverse(stepped) ^ spread));
            } while (--rounds > 0);
            int adjusted = spread - ((acc | mix) ^ acc & 0x3e2);
            key = adjusted - ((mix ^ adjusted) - ((adjusted | acc) ^ adjusted & 0x394));
            int masked = mix ^ key - key;
            mix = masked ^ (masked >> (this.state & 0x1f)) + (masked ^ acc);
            out[idx] = xs[idx] * (((Integer.rotateLeft(acc, 20) - key ^ mix) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Maps each of the first 32 inputs to a derived int and returns those derived values sorted,
     * not the inputs themselves; with descending set, the largest comes first. Derived values
     * depend on earlier elements through acc, key and mix, so reordering the input can change the
     * set of outputs.
     */
    public int[] sortInts(int[] xs, boolean descending) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int acc = 473965355;
        int key = bitCount ^ 0x1c40232b;
        int count;
        if (xs == null) {
            count = 0;
        } else {
            count = Math.min(xs.length, 32);
        }
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = xs[idx];
            int spread = mix + (key - mix + (mix + key));
            int current = this.state;
            int step;
            // The true path runs only when value equals (acc | state) ^ (acc & 0x1ad); it then
            // also stirs acc with a rotation and a shift.
            if (((acc | current) ^ acc & 0x1ad) == value) {
                step = key - (key + value);
                acc ^= Integer.rotateRight(acc, spread & 0x1f) + (acc << (acc & 0x1f));
            } else {
                step = spread + current;
            }
            int scaled = (spread + acc - (step ^ acc) + value) * 473;
            // acc ^ acc is 0, so key is just (value + scaled) * 299.
            key = acc ^ acc ^ (value + scaled) * 299;
            mix = scaled + (Integer.bitCount(key) ^ key);
            int remaining = 3;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                acc = key * key;
                mix = (key + key) * 377 ^ acc << (this.state & 0x1f);
                remaining = next;
            }
            out[idx] = Integer.rotateLeft(acc, 20) - key ^ mix;
        }
        // selection sort: largest first when descending, smallest first otherwise
        for (int pos = 0; pos < count; pos++) {
            int best = pos;
            for (int j = pos + 1; j < count; j++) {
                // Strict comparisons keep the earlier position on ties, and each pass swaps the
                // chosen extreme into pos. With at most 32 elements this takes at most 32 * 31 / 2
                // = 496 comparisons.
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[pos];
            out[pos] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Produces one byte per input byte for the first 32, seeded by y and state; each output is the
     * low eight bits of rotateLeft(acc, 2) ^ mixed ^ key. The input byte itself enters the
     * registers only on branch 2.
     */
    public byte[] encodeBytes(byte[] ys, int y) {
        int mixed = y ^ state;
        int bitCount = Integer.bitCount(mixed);
        int acc = 473965300;
        int key = bitCount ^ 0x1c4022f4;
        int idx = 0;
        int count;
        if (ys == null) {
            count = 0;
        } else {
            count = Math.min(ys.length, 32);
        }
        byte[] out = new byte[count];
        for (; idx < count; idx++) {
            byte value = ys[idx];
            int spread = key + ((acc ^ mixed) + (key - mixed));
            key = spread - (acc * acc + (Integer.highestOneBit(spread) ^ mixed));
            int combined = acc + (((key | key) ^ key & 0x118) + Integer.rotateLeft(key, key & 0x1f));
            // Two bits of key, rotated by mixed's low five bits, give 0..3. Only 2 (which rewrites
            // key) and 3 lead to the branches that use their results.
            int branch = Integer.rotateLeft(key, mixed & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            mixed = Integer.reverseBytes(key) ^ combined;
                        } else {
                            Integer.reverseBytes(key);
                        }
                    } else {
                        // value is a byte and sign-extends when widened, so (byte) 0x80 = -128 ORs
                        // 0xffffff80 into key.
                        key = key & 0x1c8 ^ (key | value);
                    }
                }
            } else {
                Integer.bitCount(key);
            }
            // Unsigned shift by mixed's own low five bits, then xored with mixed rotated by
            // state's low five bits.
            int shifted = mixed >>> (mixed & 0x1f);
            mixed = Integer.rotateRight(mixed, state & 0x1f) ^ shifted;
            acc = (mixed >> (mixed & 0x1f)) + (key - state);
            out[idx] = (byte) (Integer.rotateLeft(acc, 2) ^ mixed ^ key);
        }
        return out;
    }

    /**
     * Generates count = n clamped to 0..64 packed longs; n = -5 gives an empty list and n = 100
     * gives 64. pos counts down from count - 1 to 0, so the first element is computed for the
     * highest position. Each long packs rotateLeft(acc, 29) + key ^ mixed above acc.
     */
    public List<Long> expandLongs(int n) {
        int mixed = state ^ n;
        int reverse = Integer.reverse(mixed);
        int acc = 473965630;
        int key = reverse ^ 0x1c40243e;
        List<Long> list = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int idx = 0; idx < count; idx++) {
            int pos = count - 1 - idx;
            acc += Integer.rotateLeft(acc, state & 0x1f);
            int base = mixed + mixed * pos;
            int spread = base ^ (Integer.lowestOneBit(key) ^ base) + (base + key) * 9;
            for (int round = 0; round < 2; round++) {
                spread += Integer.rotateRight(key, spread & 0x1f);
            }
            int remaining = 4;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // Four passes compare lowestOneBit(acc) ^ spread with acc as signed ints; the else
                // path rebuilds spread from spread + acc and acc's bit count.
                if ((Integer.lowestOneBit(acc) ^ spread) > acc) {
                    acc -= spread - spread;
                } else {
                    spread = (spread + acc) * 957 ^ (Integer.bitCount(acc) ^ acc);
                }
                remaining = next;
            }
            mixed = ((pos | spread) ^ spread & 0x286) - spread * spread;
            key += acc ^ key;
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 29) + key ^ mixed) << 32 ^ acc & 0xffffffffL));
        }
        return list;
    }

    /**
     * Computes the greatest common divisor of two positive offsets, |p| + (low & 0xff) + 1 and |q|
     * + (combined & 0xff) + 1, then xors it with a register term. Widening to long before Math.abs
     * turns Integer.MIN_VALUE into 2147483648 instead of leaving it negative, and the + 1 keeps
     * both offsets at least 1, so the loop starts with a nonzero divisor.
     */
    public long gcdFold(int p, int q) {
        int mixed = p ^ q ^ state;
        int key = Integer.reverse(mixed) ^ 0x1c402580;
        int spread = key + (473965952 + key) * 85;
        int low = mixed ^ (473965952 << (p & 0x1f)) - (Integer.lowestOneBit(spread) ^ 0x1c402580);
        int high = (Integer.lowestOneBit(473965952) ^ spread) + spread * low;
        for (int round = 0; round < 2; round++) {
            if (((spread | high) ^ spread & 0x150) <= 26) {
                low -= (low + low) * 591 ^ (high ^ p);
            } else {
                high = ((low | round) ^ low & 0xfb) + (high + spread) * 61;
            }
        }
        int combined = low + high - Integer.rotateLeft(low, high & 0x1f);
        long first = Math.abs((long) p) + (low & 0xff) + 1L;
        long second = Math.abs((long) q) + (combined & 0xff) + 1L;
        // Euclid's algorithm on the two positive offsets
        while (true) {
            // Example with first = 12 and second = 18: the pairs become (18, 12), (12, 6) and (6,
            // 0), then first becomes 0 and previous = 6 is returned combined with the tail term.
            long previous = first;
            first = second;
            if (first == 0L) {
                // The int term is sign-extended to long before the xor, so a negative term also
                // flips all 32 high bits of the gcd.
                return previous ^ (low ^ Integer.rotateLeft(combined, 13) - spread);
            }
            second = previous % first;
        }
    }

    /**
     * Emits n clamped to 0..64 packed longs in ascending idx order. mixed is never reassigned in
     * the loop, so it stays state ^ n while acc and key take the index into account.
     */
    public List<Long> sequenceLongs(int n) {
        int mixed = state ^ n;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 473965907;
        int key = reverseBytes ^ 0x1c402553;
        List<Long> list = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int idx = 0; idx < count; idx++) {
            key -= (mixed + idx) * 395 - ((key | idx) ^ key & 0xaa);
            int spread = acc - ((mixed | idx) ^ mixed & 0x26f);
            acc = spread + ((spread | idx) ^ spread & 0x18f);
            for (int round = 0; round < 2; round++) {
                key = mixed << (mixed & 0x1f);
            }
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 25) + key ^ mixed) << 32 ^ acc & 0xffffffffL));
        }
        return list;
    }

    /**
     * A front-to-back encoder: it returns one character per input character for the first 64, each
     * in 32..95 as in scrambleString, and an empty string for null.
     */
    public String encodeString(String s) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 473965830;
        int key = reverseBytes ^ 0x1c402506;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char c = s.charAt(idx);
            key += key + c;
            mix ^= (this.state ^ mix) - (acc - mix);
            int spread = Integer.bitCount(key) ^ key;
            // spread >> (c & 0x1f) is an arithmetic shift by the character's low five bits, so the
            // same character always shifts by the same amount.
            if (spread >> (c & 0x1f) > key) {
                mix += (key + spread) * 217 - (c + spread);
                key = (spread + mix) * 961;
            } else {
                spread = this.state * key;
            }
            acc = spread + (this.state + spread - (spread ^ spread));
            int remaining = 1;
            // The body runs once with next = 0, so the shift key >> (next & 0x1f) inside is by
            // zero.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if (key >>> (mix & 0x1f) >= key) {
                    acc -= mix - key;
                } else {
                    key = (key >> (next & 0x1f)) + (mix + key);
                }
                remaining = next;
            }
            builder.append((char) (((Integer.rotateLeft(acc, 24) - key ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * A front-to-back splitter: a piece closes when bits 0 and 2 of rotateLeft(acc, 24) - key ^
     * mix are both clear, so the pieces concatenate to the first 64 characters in order.
     */
    public String[] splitMixed(String s) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int acc = 473965602;
        int key = bitCount ^ 0x1c402422;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char c = s.charAt(idx);
            int base = acc - acc * mix;
            int spread = base ^ Integer.rotateRight(base, base & 0x1f);
            // spread ^ spread is 0, so key advances by mix ^ c for each character.
            key = key + (mix ^ c) - (spread ^ spread);
            acc = this.state + mix - spread * key;
            mix += acc << (key & 0x1f);
            builder.append(c);
            if (((Integer.rotateLeft(acc, 24) - key ^ mix) & 5) == 0) {
                out.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            out.add(builder.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Straight-line hash with four fixed rounds over mixed = state ^ v, which never changes. acc
     * is multiplied by v each round, so v = 0 sets acc to -(bitCount(state) ^ state) in every
     * round.
     */
    public int hashRounds(int v) {
        int mixed = state ^ v;
        Integer.reverse(mixed);
        int acc = mixed - v;
        int key = 473965129;
        int rounds = 4;
        do {
            acc = acc * v - (Integer.bitCount(mixed) ^ mixed);
            key ^= ((mixed | mixed) ^ mixed & 0x114) + (mixed + mixed) * 731;
        } while (--rounds > 0);
        int spread = key ^ Integer.highestOneBit(v);
        int adjusted = acc - ((v | spread) ^ spread & 0x383);
        // + binds before ^, so the rotated sum is added to adjusted and then xored with mixed.
        return Integer.rotateLeft(spread + Integer.rotateRight(mixed, adjusted & 0x1f), 4) + adjusted ^ mixed;
    }

    /**
     * Unlike combine, p also enters on its own: byte-reversed in spread, in acc and in the final
     * rotation. combinePair(p, q) therefore need not equal combinePair(q, p).
     */
    public int combinePair(int p, int q) {
        int mixed = q ^ p ^ state;
        int reverse = Integer.reverse(mixed);
        int acc = 473965845;
        int key = reverse ^ 0x1c402515;
        int spread = mixed ^ (Integer.reverseBytes(p) ^ key) - (state + mixed);
        // A signed compare of spread against a fixed constant chooses between rebuilding key and
        // spread or only resetting acc.
        if (473965840 >= spread) {
            key = key - p ^ reverse;
            spread = (Integer.reverseBytes(spread) ^ key) + (key - 473965845);
        } else {
            acc = 473965845 + ((key ^ p) - (0x1c402515 ^ p));
        }
        int combined = acc + p ^ acc * p ^ key * state;
        int rounds = 4;
        // Four rounds, with rounds at 4, 3, 2 and 1 feeding spread's multiplier, so the round
        // number changes each step.
        do {
            acc -= (combined | acc) ^ combined & 0x86;
            spread -= (combined + rounds) * 117 ^ (combined + acc) * 59;
        } while (--rounds > 0);
        return Integer.rotateLeft(p ^ spread ^ acc - state ^ acc, 16) - combined ^ spread;
    }

    /**
     * Returns the same kind of result as findIndex: the last matching index among the first 32
     * items, or -1. Here the candidate is a fixed rotated constant plus key, xored with mixed, and
     * both key and mixed change at each position.
     */
    public int findIndexSeeded(int[] items, int x) {
        int mixed = this.state ^ x;
        int key = Integer.reverseBytes(mixed) ^ 0x1c402208;
        int count = items == null ? 0 : Math.min(items.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int item = items[idx];
            int step = mixed - 1017408656;
            int remaining = 3;
            // Three passes fold step's lowest set bit into key and multiply step by 433; step
            // restarts from mixed at each position.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                key ^= Integer.lowestOneBit(step) ^ 0x1c402208;
                step = (step + 473965064) * 433;
                remaining = next;
            }
            mixed = key >> (step & 0x1f);
            int current = this.state;
            key = key + (key << (current & 0x1f)) ^ (473965064 + mixed) * 557;
            Integer.rotateLeft(mixed, current & 0x1f);
            for (int round = 0; round < 2; round++) {
                key ^= (mixed + key) * 791;
            }
            if ((Integer.rotateLeft(473965064, 7) + key ^ mixed) == x) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Derives an int from v and state in one expression: offset = (state ^ v) - 473965136 enters
     * inside the 7-bit rotation, arithmetically shifted by state's low five bits, and again
     * outside it before the final xor with 0x5366a700.
     */
    public int foldInt(int v) {
        int[] parts = new int[4];
        int mixed = state ^ v;
        int key = Integer.reverseBytes(mixed) ^ 0x1c402250;
        parts[0] = key >> (key & 0x1f);
        parts[1] = state + mixed;
        parts[2] = (key + key) * 237;
        parts[3] = key >> (mixed & 0x1f);
        for (int idx = 0; idx < 4; idx++) {
            int part = parts[idx];
        }
        int offset = mixed - 473965136;
        return Integer.rotateLeft(473965136 + ((v | 0x5366a700) ^ 0x300 ^ offset >> (state & 0x1f)), 7) + offset ^ 0x5366a700;
    }

    /**
     * Like groupByBucket but with buckets 0..4, visiting elements last to first. key changes for
     * every element, so each stored value ^ key uses that element's own key.
     */
    public Map<Integer, List<Integer>> groupIntoFiveBuckets(int[] xs) {
        int bitCount = Integer.bitCount(state);
        int acc = 473965060;
        int key = bitCount ^ 0x1c402204;
        int idx = 0;
        int count;
        if (xs == null) {
            count = 0;
        } else {
            count = Math.min(xs.length, 32);
        }
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (; idx < count; idx++) {
            int value = xs[count - 1 - idx];
            int spread = Integer.rotateLeft(key, state & 0x1f) ^ key + acc ^ Integer.reverseBytes(acc);
            key -= key << (spread & 0x1f);
            int shifted = spread ^ (spread >> (acc & 0x1f)) - (spread ^ spread);
            // reverseBytes moves bits 24 and 25 of value to the bottom, so those bits xored with
            // shifted choose the update; value = 5 gives 0x05000000 and branch = shifted & 3.
            int branch = (Integer.reverseBytes(value) ^ shifted) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            acc -= (shifted | value) ^ shifted & 0x344 ^ (acc ^ key);
                        } else {
                            acc += key + acc ^ (state ^ key);
                        }
                    } else {
                        shifted ^= Integer.rotateRight(shifted, state & 0x1f);
                    }
                } else {
                    acc ^= shifted - acc ^ (key ^ shifted);
                }
            } else {
                acc = Integer.rotateLeft(shifted, state & 0x1f);
            }
            // Clearing the sign bit before % 5 keeps the bucket in 0..4.
            int bucket = ((shifted ^ Integer.rotateLeft(acc, 16) - key) & 0x7fffffff) % 5;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ key));
        }
        return buckets;
    }

    /**
     * Straight-line mix of v with state, followed by four rounds that add state * spread + (acc -
     * spread) to acc; spread does not change during the rounds.
     */
    public int shuffleInt(int v) {
        int mixed = state ^ v;
        int key = (Integer.reverseBytes(mixed) ^ 0x1c402428) + (mixed - 472114180);
        int spread = mixed + (((key | mixed) ^ key & 0x290) + (473965608 + mixed) * 529) + ((key + 473965608) * 801 - v * 473965608);
        // Unsigned shift by spread's own low five bits, so the amount lies in 0..31.
        int acc = 473965608 - (spread >>> (spread & 0x1f));
        Integer.rotateRight(acc, acc & 0x1f);
        for (int round = 0; round < 4; round++) {
            acc += state * spread + (acc - spread);
        }
        return Integer.rotateLeft(acc, 12) + key ^ spread;
    }

    /**
     * Same shape as sortInts: derives one int per input from changing registers, then
     * selection-sorts the derived values, in ascending order unless descending is set.
     */
    public int[] sortMixed(int[] xs, boolean descending) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int acc = 473965898;
        int key = reverse ^ 0x1c40254a;
        int count;
        if (xs == null) {
            count = 0;
        } else {
            count = Math.min(xs.length, 32);
        }
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = xs[idx];
            mix = mix + this.state + (Integer.highestOneBit(acc) ^ key);
            int current = this.state;
            int spread = key + acc * current - (mix >>> (current & 0x1f));
            int combined = acc | mix;
            // The input value acts as a signed threshold: when it is at least (acc & 0xd4) ^
            // combined, spread is rebuilt; otherwise mix is adjusted.
            if ((acc & 0xd4 ^ combined) <= value) {
                int adjusted = spread - (((acc | spread) ^ acc & 0x318) + (mix - acc));
                spread = adjusted + (adjusted - current + (Integer.bitCount(adjusted) ^ acc));
            } else {
                mix ^= mix & 0x1e4 ^ combined;
            }
            acc += spread + spread + (Integer.reverse(acc) ^ mix);
            key = spread ^ (mix >> (mix & 0x1f) ^ Integer.rotateLeft(acc, this.state & 0x1f));
            out[idx] = Integer.rotateLeft(acc, 7) + key ^ mix;
        }
        // selection sort: largest first when descending, smallest first otherwise
        for (int pos = 0; pos < count; pos++) {
            int best = pos;
            for (int j = pos + 1; j < count; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[pos];
            out[pos] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Follows the same renaming rules as rekeyMap; the suffix is toHexString of rotateLeft(diff,
     * 25) - acc ^ mix, with acc and mix carried from entry to entry.
     */
    public Map<String, String> tagKeys(Map<String, String> in, String prefix) {
        int mix = this.state;
        int acc = 0x1c40257f ^ Integer.reverse(mix);
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : in.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hashCode = name.hashCode();
            int spread = Integer.lowestOneBit(acc) ^ mix ^ acc * hashCode;
            int base = mix + (Integer.lowestOneBit(spread) ^ spread);
            int step;
            // The left side is spread with the 0x364 bits cleared, compared with the key's hash as
            // signed ints.
            if (((spread | spread) ^ spread & 0x364) <= hashCode) {
                spread += spread >>> (this.state & 0x1f);
                step = ((spread | acc) ^ spread & 0x1e2) + (acc + acc) * 353;
            } else {
                step = Integer.rotateLeft(acc, base & 0x1f);
            }
            int diff = spread - step;
            acc += Integer.highestOneBit(diff) ^ diff;
            mix = base ^ acc - hashCode;
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(diff, 25) - acc ^ mix), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Follows the same renaming rules as rekeyMap. acc and mix carry across entries, but key is
     * recomputed for each entry, and three rounds fold the key's hash into mix.
     */
    public Map<String, String> suffixKeys(Map<String, String> in, String prefix) {
        int mix = this.state;
        int acc = 0x1c40225f ^ Integer.bitCount(mix);
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : in.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hashCode = name.hashCode();
            int spread = acc * mix + Integer.rotateLeft(mix, acc & 0x1f);
            acc -= (mix | acc) ^ mix & 0x117;
            // The two spread terms cancel, so key is highestOneBit(state) ^ mix.
            int key = spread ^ Integer.highestOneBit(this.state) ^ (mix ^ spread);
            for (int round = 0; round < 3; round++) {
                mix = mix + ((key + hashCode) * 263 ^ ((mix | hashCode) ^ mix & 0x2fb)) ^ ((this.state | key) ^ key & 8);
            }
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(key, 29) ^ mix ^ acc), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Folds up to 16 rows, and up to 16 cells per row, into the registers and packs them as in
     * foldLongs with a 1-bit rotation. Rows go top to bottom and each row's first 16 cells right
     * to left; a 20-wide row reads indices 15 down to 0. Null rows are skipped with the registers
     * untouched, and rows may differ in length.
     */
    public long foldMatrix(int[][] rows) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int acc = 473965717;
        int key = bitCount ^ 0x1c402495;
        int count = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < count; r++) {
            int[] row = rows[r];
            if (row != null) {
                int width = Math.min(row.length, 16);
                for (int c = 0; c < width; c++) {
                    int value = rows[r][width - 1 - c];
                    int base = key - Integer.rotateLeft(mix, mix & 0x1f);
                    int current = this.state;
                    mix += acc ^ current ^ acc + acc;
                    int spread = base ^ (mix ^ value) - base * base;
                    // Two bits of mix, rotated by state's low five bits, choose how key is
                    // rebuilt; acc then follows key as state + key.
                    int branch = Integer.rotateRight(mix, current & 0x1f) & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            if (branch != 2) {
                                key = mix << (spread & 0x1f);
                            } else {
                                key = spread - (spread - value ^ ((mix | spread) ^ mix & 0x7d));
                            }
                        } else {
                            key = spread + (spread + mix - (spread + spread) * 729);
                        }
                    } else {
                        key = spread ^ this.state + mix;
                    }
                    acc = this.state + key;
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 1) - key ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes v with state through two rounds, then branches on a signed comparison with v itself
     * before the final rotation by 22.
     */
    public int mixInt(int v) {
        int mixed = state ^ v;
        int key = Integer.bitCount(mixed) ^ 0x1c4022ba;
        int acc = 473965242 - (2093475092 + Integer.rotateRight(mixed, key & 0x1f));
        int rounds = 2;
        do {
            // Signed compare against 22 of the bit-reversed mixed xored with acc.
            if ((Integer.reverse(mixed) ^ acc) <= 22) {
                mixed += (key + acc) * 837 - (acc + mixed);
            } else {
                mixed -= (key | key) ^ key & 0x3d8;
            }
        } while (--rounds > 0);
        int shifted = acc >> (acc & 0x1f) ^ (mixed ^ mixed);
        int spread = key + (Integer.rotateLeft(key, state & 0x1f) - (Integer.reverseBytes(mixed) ^ mixed));
        int result;
        // Compares bitCount(state) ^ shifted with v as signed ints; the true path also lowers
        // mixed by shifted * v before building result.
        if ((Integer.bitCount(state) ^ shifted) > v) {
            mixed -= shifted * v;
            result = (v | mixed) ^ mixed & 0x3dc;
        } else {
            result = (shifted + shifted) * 731 - Integer.rotateLeft(spread, mixed & 0x1f) + shifted;
        }
        return Integer.rotateLeft(result, 22) ^ mixed ^ spread;
    }

    /**
     * Emits n clamped to 0..64 packed longs with pos counting down. The low word is value,
     * computed before the four rounds; the high word is rotateLeft(value, 9) - key ^ mixed, with
     * key and mixed taken after the rounds.
     */
    public List<Long> countdownLongs(int n) {
        int mixed = state ^ n;
        int key = 0x1c4025ad ^ Integer.reverse(mixed);
        List<Long> list = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int idx = 0; idx < count; idx++) {
            int pos = count - 1 - idx;
            key -= Integer.highestOneBit(pos) ^ mixed ^ (Integer.bitCount(state) ^ mixed);
            int spread = Integer.reverseBytes(pos) ^ mixed ^ mixed - key;
            int base = (Integer.lowestOneBit(spread) ^ mixed) - (key >>> (spread & 0x1f));
            int value = base - (key << (base & 0x1f));
            for (int round = 0; round < 4; round++) {
                if (Integer.rotateLeft(mixed, mixed & 0x1f) <= mixed) {
                    mixed = key + key + (key - key);
                } else {
                    key -= key + mixed ^ (key + round) * 59;
                }
            }
            // The same precedence as the other packers applies: value & 0xffffffffL is the
            // unsigned low word, and the shifted term fills the high word.
            list.add(Long.valueOf(value & 0xffffffffL ^ (long) (Integer.rotateLeft(value, 9) - key ^ mixed) << 32));
        }
        return list;
    }

    /**
     * Passes v through a new IntScrambler's scramble, then mixes that result with state using
     * straight-line steps, one signed-compare branch and a two-round loop. scrambled also enters
     * the final rotation through (scrambled | spread).
     */
    public int chainHash(int v) {
        int scrambled = new IntScrambler().scramble(v);
        int mixed = state ^ scrambled;
        int reverse = Integer.reverse(mixed);
        int acc = 473965902;
        int key = reverse ^ 0x1c40254e;
        // mixed ^ (reverseBytes(mixed) ^ mixed) reduces to reverseBytes(mixed).
        int spread = mixed ^ (Integer.reverseBytes(mixed) ^ mixed);
        // Signed compare against scrambled: when scrambled is at most the left side, acc is
        // rebuilt from rotations of a constant; otherwise key is xored with fixed bits and bits
        // from spread.
        if ((Integer.highestOneBit(state) ^ 0x1c40254e) >= scrambled) {
            int shift = spread & 0x1f;
            int rotated = Integer.rotateLeft(473965902, 14) ^ 473965902 << shift;
            int diff = key - state;
            acc = rotated ^ (Integer.rotateRight(key, shift) ^ diff);
        } else {
            key ^= Integer.highestOneBit(473965902) ^ 0x1c40254e ^ ((spread | spread) ^ spread & 0x185);
        }
        int base = Integer.rotateRight(key, spread & 0x1f) + (spread - spread);
        int rounds = 2;
        // Two rounds, with rounds at 2 and 1; each either lowers spread by spread + acc or
        // rebuilds base from acc and spread.
        do {
            if (((base | rounds) ^ base & 0x2d6) >= acc) {
                spread -= spread + acc;
            } else {
                base ^= (acc + acc) * 131 ^ (spread + base) * 791;
            }
        } while (--rounds > 0);
        return Integer.rotateLeft(acc + (acc * acc + ((scrambled | spread) ^ spread & 0x48)), 24) - base ^ spread;
    }
}
